/*
 * Gson targets for the points screens: the balance, the per-type sums and the bookings under each
 * type. PointsBookingDetails has one fixed field per type, so lists are picked by field name, not
 * by index, and a type above 10 has no field.
 */
package com.synotia.lemon.network.model

import com.synotia.lemon.network.apis.LemonStatus
import java.util.Date

/** Answer of getPointsBalance: the points the user owns now. */
data class PointsBalance(
    override val status: String?,
    override val message: String?,
    val points: Int
) : LemonStatus

/** Points booked in one booking type (1..10). */
data class PointsBookingStatistic(
    val bookingType: Int?,
    val points: Int
)

/** The bookings of each booking type: first = type 1 ... tenth = type 10. */
data class PointsBookingDetails(
    val first: List<BackendCustomerPointsBooking>?,
    val second: List<BackendCustomerPointsBooking>?,
    val third: List<BackendCustomerPointsBooking>?,
    val fourth: List<BackendCustomerPointsBooking>?,
    val fifth: List<BackendCustomerPointsBooking>?,
    val sixth: List<BackendCustomerPointsBooking>?,
    val seventh: List<BackendCustomerPointsBooking>?,
    val eighth: List<BackendCustomerPointsBooking>?,
    val ninth: List<BackendCustomerPointsBooking>?,
    val tenth: List<BackendCustomerPointsBooking>?
)

/**
 * amount is a non-null Int, so with Gson a missing key reads 0; creationDate may be null.
 */
data class BackendCustomerPointsBooking(
    val refTitle: String?,
    val bookingText: String?,
    val refSubTitle: String?,
    val amount: Int,
    val creationDate: Date?
)

/** Ids of the text rules (dialogs) the user has seen; sent as JSON {"ids":[..]}. */
data class TextRuleIds(val ids: List<Int>)
