/*
 * Room access to the courses table. getAll is overloaded: given a list of ids it returns only
 * those courses, and without arguments it returns every course. Only getAllVisibleWithBanner
 * filters on visible; get and getAllInCategory also return hidden courses. saveProgress,
 * clearProgress, clearCertificationProgress and saveFailure have empty default bodies, so calling
 * them changes nothing in the database.
 */
package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotia.lemon.persistence.Course;

import java.util.List;

/**
 * Courses. The queries are the ones CourseDao_Impl (checked in) runs. Written in Java, so Kotlin
 * callers can write courseDao.all and courseDao[id].
 */
@Dao
public interface CourseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Course> course);

    @Delete
    void delete(Course course);

    @Query("DELETE from courses")
    void deleteAll();

    /**
     * Null when no course has the id.
     */
    @Query("SELECT * from courses WHERE id = :courseId")
    Course get(int courseId);

    @Query("SELECT * from courses WHERE id IN(:ids)")
    List<Course> getAll(List<Integer> ids);

    @Query("SELECT * from courses")
    List<Course> getAll();

    /**
     * Returns hidden courses too, because this query has no visible filter.
     */
    @Query("SELECT * from courses WHERE categoryId = :categoryId")
    List<Course> getAllInCategory(int categoryId);

    @Query("SELECT * from courses WHERE hasBanner = 1 AND visible = 1")
    List<Course> getAllVisibleWithBanner();

    /*
     * The training calls these four when a course training or certification ends or is left.
     * CourseDao_Impl has no statement for them and the courses table has no column for a
     * training's state, so they keep nothing here: the result of a training reaches the server
     * through the training manager, and test tries are kept in UserContent.
     */
    default void saveProgress(int courseId) {
    }

    default void clearProgress(int courseId) {
    }

    default void clearCertificationProgress(int courseId) {
    }

    default void saveFailure(int courseId) {
    }
}
