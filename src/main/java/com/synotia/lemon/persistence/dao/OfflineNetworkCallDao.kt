/*
 * Queue of offline_network_calls: insert appends, getAll returns the queue by id, and delete
 * removes one entry by its primary key.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.synotia.lemon.persistence.OfflineNetworkCall

/**
 * Calls made while offline, oldest first.
 */
@Dao
interface OfflineNetworkCallDao {
    @Query("SELECT * FROM offline_network_calls ORDER BY id")
    fun getAll(): List<OfflineNetworkCall>

    /**
     * With no conflict strategy, Room aborts on a clashing key, so inserting an existing id
     * throws.
     */
    @Insert
    fun insert(call: OfflineNetworkCall)

    @Delete
    fun delete(call: OfflineNetworkCall)
}
