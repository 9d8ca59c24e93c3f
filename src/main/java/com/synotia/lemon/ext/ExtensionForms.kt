package com.synotia.lemon.ext

import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course

// The function form of Course?.certificatePointThreshHold, as some callers write it.
suspend fun certificatePointThreshHold(course: Course?, contentRepository: ContentRepository) =
    course.certificatePointThreshHold(contentRepository)
