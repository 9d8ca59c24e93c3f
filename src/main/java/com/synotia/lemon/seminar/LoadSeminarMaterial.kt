package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarMaterial

/**
 * The material a finished seminar's feedback is given through, or null. Reads the DAO, so callers
 * run it on the IO dispatcher.
 */
internal fun SeminarDetailFragment.loadSeminarMaterial(seminar: Seminar): SeminarMaterial? =
    seminarMaterialsDao.getAll().firstOrNull { it.id == seminar.feedbackFormMaterialId }
