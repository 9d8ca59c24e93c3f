package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Another user as chat knows them (cached from user search and id look-ups).
 */
@Entity(tableName = "users")
data class User(
    @PrimaryKey val id: Int,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val avatarUrl: String?
)
