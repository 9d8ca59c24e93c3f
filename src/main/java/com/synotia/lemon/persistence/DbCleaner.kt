/*
 * Deletes the ten catalogue tables in one transaction, so readers never see some emptied and
 * others not.
 */
package com.synotia.lemon.persistence

/**
 * Empties the tables a catalogue sync fills anew. Left alone: certificates, seminars, queued
 * offline calls, approvals requested from this device, seen news and chat users.
 */
class DbCleaner(private val appDatabase: AppDatabase) {

    fun deleteContentData() {
        // Called from CoursesAndContentsPersister.persist, this runs inside that transaction. Any
        // table persist refills needs a delete here too, or its old rows stay next to the new
        // ones.
        appDatabase.runInTransaction(Runnable {
            appDatabase.assetDao().deleteAll()
            appDatabase.courseDao().deleteAll()
            appDatabase.categoryDao().deleteAll()
            appDatabase.courseContentJoinDao().deleteAll()
            appDatabase.contentApprovalRequestDao().deleteAll()
            appDatabase.questionDao().deleteAll()
            appDatabase.contentFinishedDao().deleteAll()
            appDatabase.userContentDao().deleteAll()
            appDatabase.newsDao().deleteAll()
            appDatabase.favoriteDao().deleteAll()
        })
    }
}
