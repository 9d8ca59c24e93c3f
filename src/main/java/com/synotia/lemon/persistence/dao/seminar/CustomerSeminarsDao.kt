/*
 * The user's bookings in customer_seminars. SeminarPersister replaces them all on every sync, and
 * insert and delete change them one at a time. Each read except getAll filters on the state code,
 * so canceled (5) and declined (6) bookings show up only in getAll.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.CustomerSeminar

/**
 * The user's seminar bookings. state: 1 marked, 2 booked, 3 waiting list, 4 finished, 5 canceled,
 * 6 declined.
 */
@Dao
interface CustomerSeminarsDao {
    @Query("SELECT * FROM customer_seminars")
    fun getAll(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminars WHERE state = 1")
    fun getAllMarked(): List<CustomerSeminar>

    /** Booked, including a place on the waiting list. */
    @Query("SELECT * FROM customer_seminars WHERE state IN (2, 3)")
    fun getAllBooked(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminars WHERE state = 4")
    fun getAllFinished(): List<CustomerSeminar>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(customerSeminar: CustomerSeminar)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(customerSeminars: List<CustomerSeminar>)

    /**
     * Matches the booking's own id, not seminarVenueId; an unknown id deletes nothing.
     */
    @Query("DELETE FROM customer_seminars WHERE id = :customerSeminarId")
    fun delete(customerSeminarId: Int)

    @Query("DELETE FROM customer_seminars")
    fun deleteAll()
}
