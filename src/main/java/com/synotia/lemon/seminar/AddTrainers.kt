package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.SeminarVenueTrainer
import com.synotia.lemon.persistence.Trainer

// Trainers that are not found in the database are skipped.
fun SeminarDetailFragment.addTrainers(trainerIds: MutableList<SeminarVenueTrainer>, trainers: MutableList<Trainer>) {
    trainerIds.forEach {
        // Keeps the order of trainerIds; return@forEach skips only the current entry.
        trainers.add(trainerDao.get(it.trainerId) ?: return@forEach)
    }
}
