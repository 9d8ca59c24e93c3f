package com.synotia.lemon.persistence

/**
 * Schema version of AppDatabase; an older database is rebuilt (fallbackToDestructiveMigration).
 */
object AppDatabaseVersionInfo {
    const val VERSION: Int = 36
}
