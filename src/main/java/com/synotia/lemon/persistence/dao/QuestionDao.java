/*
 * Questions in the questions table, read per content or per course. Course questions split on the
 * trainingQuestion and certificateQuestion flags, so a question that carries both shows up in both
 * lists. Answers go back onto the rows as answeredCorrect and selectedIndex, one UPDATE per
 * question, through saveContentAnswers or saveCourseAnswers.
 */
package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotia.lemon.network.apis.QuestionAnswer;
import com.synotia.lemon.persistence.Question;

import java.util.List;

/**
 * Test, training and certification questions, in their order (sort).
 */
@Dao
public interface QuestionDao {
    @Query("SELECT * FROM questions WHERE contentId = :contentId ORDER BY sort")
    List<Question> getQuestionsForContent(int contentId);

    @Query("SELECT * FROM questions WHERE courseId = :courseId AND trainingQuestion = 1 ORDER BY sort")
    List<Question> getTrainingQuestionsForCourse(int courseId);

    @Query("SELECT * FROM questions WHERE courseId = :courseId AND certificateQuestion = 1 ORDER BY sort")
    List<Question> getCertificateQuestionsForCourse(int courseId);

    /** The training questions of the course, or its certification questions. */
    default List<Question> getQuestionsForCourse(int courseId, boolean isTraining) {
        // For example, getQuestionsForCourse(12, false) runs the certificateQuestion = 1 query for
        // course 12.
        return isTraining ? getTrainingQuestionsForCourse(courseId) : getCertificateQuestionsForCourse(courseId);
    }

    /**
     * Both the question id and contentId must match; when no row matches, nothing is updated and
     * no row is inserted.
     */
    @Query("UPDATE questions SET answeredCorrect = :correct, selectedIndex = :selectedIndex "
            + "WHERE id = :questionId AND contentId = :contentId")
    void saveContentAnswer(int contentId, int questionId, int correct, int selectedIndex);

    /**
     * Same rule for courses: a question of another course is left untouched.
     */
    @Query("UPDATE questions SET answeredCorrect = :correct, selectedIndex = :selectedIndex "
            + "WHERE id = :questionId AND courseId = :courseId")
    void saveCourseAnswer(int courseId, int questionId, int correct, int selectedIndex);

    /** Keeps the user's answer with each question of the content. */
    default void saveContentAnswers(int contentId, List<QuestionAnswer> answers) {
        // An empty list writes nothing; each answer is its own UPDATE statement.
        for (QuestionAnswer answer : answers) {
            saveContentAnswer(contentId, answer.getQuestionId(), answer.getCorrect(), answer.getSelectedIndex());
        }
    }

    /** Keeps the user's answer with each question of the course. */
    default void saveCourseAnswers(int courseId, List<QuestionAnswer> answers) {
        // Runs one saveCourseAnswer per answer in list order; if two answers share a question id,
        // the later one wins.
        for (QuestionAnswer answer : answers) {
            saveCourseAnswer(courseId, answer.getQuestionId(), answer.getCorrect(), answer.getSelectedIndex());
        }
    }

    /**
     * REPLACE rewrites the whole row, so a question sent again takes answeredCorrect and
     * selectedIndex from the incoming Question, which are null by default.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Question> questions);

    @Query("DELETE FROM questions")
    void deleteAll();
}
