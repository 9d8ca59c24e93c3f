package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A server call made while offline, kept until network.offline.OfflineCallSender has sent it
 * again. method names the call; the other fields are its arguments (see OfflineManager).
 */
@Entity(tableName = "offline_network_calls")
data class OfflineNetworkCall(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val method: String?,
    val assetId: Int?,
    val intParameter: Int?,
    val doubleParameter: Double?,
    val parameters: String?
)
