package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The user's booking of a seminar date. state: 1 marked, 2 booked, 3 waiting list, 4 finished,
 * 5 canceled, 6 declined; approved is 0/1.
 */
@Entity(tableName = "customer_seminars")
data class CustomerSeminar(
    @PrimaryKey val id: Int,
    val customerId: Int,
    val seminarVenueId: Int,
    val state: Int,
    val approved: Int,
    val comment: String?,
    val waitingNr: Int?,
    val createdDate: Date,
    val modifiedDate: Date?
)
