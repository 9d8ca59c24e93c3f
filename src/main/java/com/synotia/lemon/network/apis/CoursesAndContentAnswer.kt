/*
 * Gson model of the backend's combined course and content answer. Each property maps one
 * capitalized JSON key through @SerializedName, and every list is nullable, so a missing key
 * leaves that property null.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCategory
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.network.model.BackendContentFinished
import com.synotia.lemon.network.model.BackendCourse
import com.synotia.lemon.network.model.BackendCourseContent
import com.synotia.lemon.network.model.BackendCourseQuestion
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.BackendCustomerFavorite
import com.synotia.lemon.network.model.BackendCustomerNews
import com.synotia.lemon.network.model.BackendNews
import com.synotia.lemon.network.model.BackendNewsCategory
import com.synotia.lemon.network.model.ContentApprovalRequest

/**
 * Some keys share an element type and differ only by key: Contents and ContentsForCourses both
 * hold BackendContent, and CoursesQuestions and ContentQuestions both hold BackendCourseQuestion.
 * A property can be renamed freely because Gson reads the key string, while changing that string
 * changes which JSON field fills it.
 */
data class CoursesAndContentAnswer(
    @SerializedName("Courses")
    val courses: List<BackendCourse>?,
    @SerializedName("CourseContents")
    val courseContent: List<BackendCourseContent>?,
    @SerializedName("Contents")
    val contents: List<BackendContent>?,
    @SerializedName("ContentsForCourses")
    val contentForCourse: List<BackendContent>?,
    @SerializedName("ContentApprovalRequests")
    val contentApprovalRequests: List<ContentApprovalRequest>?,
    @SerializedName("Categories")
    val categories: List<BackendCategory>?,
    @SerializedName("CoursesQuestions")
    val courseCourseQuestions: List<BackendCourseQuestion>?,
    @SerializedName("ContentQuestions")
    val contentCourseQuestions: List<BackendCourseQuestion>?,
    @SerializedName("ContentsFinished")
    val finishedContent: List<BackendContentFinished>?,

    @SerializedName("CustomerContents")
    val customerContents: List<BackendCustomerContent>?,
    @SerializedName("News")
    val news :List<BackendNews>?,
    @SerializedName("NewsCategories")
    val newsCategories :List<BackendNewsCategory>?,
    @SerializedName("CustomerNews")
    val customerNews : List<BackendCustomerNews>?,
    @SerializedName("CustomerFavorites")
    val customerFavorites : List<BackendCustomerFavorite>?
)
