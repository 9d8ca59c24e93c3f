package com.synotia.lemon.persistence

/**
 * Schema version of AppDatabase. The newest upgrade step AppDatabase names is 34 to 35.
 */
object AppDatabaseVersionInfo {
    const val VERSION: Int = 35
}
