/*
 * Swaps the device's whole seminar data set for the one in a sync answer. persist first empties
 * the eight seminar tables, then refills each from the answer through the converters in
 * SeminarModelConverter. Because everything runs inside Room's runInTransaction, a failure at any
 * step rolls back to the previous data, and readers never see half a set. Three DAOs come in
 * through the constructor; the other five are taken from AppDatabase on every call.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.network.model.BackendSeminarData
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao

/**
 * Turns the seminar sync's answer into rows: every seminar table is replaced by the answer's, in
 * one transaction.
 */
class SeminarPersister(
    private val appDatabase: AppDatabase,
    private val seminarsDao: SeminarsDao,
    private val seminarVenuesDao: SeminarVenuesDao,
    private val customerSeminarsDao: CustomerSeminarsDao
) {

    fun persist(answer: BackendSeminarData) {
        val seminarFolderDao = appDatabase.seminarFolderDao()
        val venueDao = appDatabase.venueDao()
        val trainerDao = appDatabase.trainerDao()
        val seminarVenueTrainersDao = appDatabase.seminarVenueTrainersDao()
        val seminarMaterialsDao = appDatabase.seminarMaterialsDao()

        // Every delete runs before any insert, so rows the server no longer sends do not survive
        // the sync.
        appDatabase.runInTransaction(Runnable {
            seminarFolderDao.deleteAll()
            seminarsDao.deleteAll()
            seminarVenuesDao.deleteAll()
            venueDao.deleteAll()
            trainerDao.deleteAll()
            seminarVenueTrainersDao.deleteAll()
            seminarMaterialsDao.deleteAll()
            customerSeminarsDao.deleteAll()

            // orEmpty turns a missing list into an empty one; for example, answer.trainers == null
            // leaves the trainers table empty instead of throwing.
            seminarFolderDao.insertAll(answer.seminarFolders.orEmpty().map { it.toSeminarFolder() })
            seminarsDao.insertAll(answer.seminars.orEmpty().map { it.toSeminar() })
            seminarVenuesDao.insertAll(answer.seminarVenues.orEmpty().map { it.toSeminarVenue() })
            venueDao.insertAll(answer.venues.orEmpty().map { it.toVenue() })
            trainerDao.insertAll(answer.trainers.orEmpty().map { it.toTrainer() })
            seminarVenueTrainersDao.insertAll(answer.seminarVenueTrainers.orEmpty().map { it.toSeminarVenueTrainer() })
            seminarMaterialsDao.insertAll(answer.seminarMaterials.orEmpty().map { it.toSeminarMaterial() })
            customerSeminarsDao.insertAll(answer.customerSeminars.orEmpty().map { it.toCustomerSeminar() })
        })
    }
}
