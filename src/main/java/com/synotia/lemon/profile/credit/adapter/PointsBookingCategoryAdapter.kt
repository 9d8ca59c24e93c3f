/*
 * Builds the list of booking categories, with one row per statistic entry. Each statistic's
 * booking type, from 1 to 10, picks both the category label string and the matching bookings list
 * from the details object. The row shows that label and the statistic's point total, and gets a
 * nested BookingDetailAdapter for those bookings. Rows whose type has no bookings, or lies outside
 * 1 to 10, are hidden rather than removed, so the item count always equals the number of
 * statistics.
 */
package com.synotia.lemon.profile.credit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.PointsBookingDetails
import com.synotia.lemon.network.model.PointsBookingStatistic
import java.text.NumberFormat
import java.util.Locale

class PointsBookingCategoryAdapter(private val context: Context, private val pointsBookingStatistics: List<PointsBookingStatistic>, private val pointsBookingDetails: PointsBookingDetails) : RecyclerView.Adapter<BookingCategoryViewHolder>() {


    override fun onBindViewHolder(vh: BookingCategoryViewHolder, position: Int) {
        val pointsBookingStatistic = pointsBookingStatistics[position]
        // Types outside 1 to 10 give an empty label. Such rows are hidden below anyway, because
        // their bookings list is null.
        val bookingTypeText = when (pointsBookingStatistic.bookingType) {
            1 -> context.getString(R.string.credit_status_points_booking_type_1)
            2 -> context.getString(R.string.credit_status_points_booking_type_2)
            3 -> context.getString(R.string.credit_status_points_booking_type_3)
            4 -> context.getString(R.string.credit_status_points_booking_type_4)
            5 -> context.getString(R.string.credit_status_points_booking_type_5)
            6 -> context.getString(R.string.credit_status_points_booking_type_6)
            7 -> context.getString(R.string.credit_status_points_booking_type_7)
            8 -> context.getString(R.string.credit_status_points_booking_type_8)
            9 -> context.getString(R.string.credit_status_points_booking_type_9)
            10 -> context.getString(R.string.credit_status_points_booking_type_10)
            else -> ""
        }
        // Type 3, for example, selects the details' third list, matching the type 3 label chosen
        // above.
        val backendCustomerPointsBookings = when (pointsBookingStatistic.bookingType) {
            1 -> pointsBookingDetails.first
            2 -> pointsBookingDetails.second
            3 -> pointsBookingDetails.third
            4 -> pointsBookingDetails.fourth
            5 -> pointsBookingDetails.fifth
            6 -> pointsBookingDetails.sixth
            7 -> pointsBookingDetails.seventh
            8 -> pointsBookingDetails.eighth
            9 -> pointsBookingDetails.ninth
            10 -> pointsBookingDetails.tenth
            else -> null
        }
        // Visibility is set on both branches because holders are reused. A holder hidden for an
        // empty category must be shown again when it is rebound to a filled one.
        if (!backendCustomerPointsBookings.isNullOrEmpty()) {
            vh.itemView.visibility = View.VISIBLE
            vh.groupTitle.text = bookingTypeText
            vh.groupPoints.text = NumberFormat.getNumberInstance(Locale.getDefault()).format(pointsBookingStatistic.points)
            vh.groupItems.run {
                // A new layout manager and nested adapter are made on every bind, so the inner
                // list shows the bookings of the row now bound and not of an earlier one.
                layoutManager = LinearLayoutManager(context)
                adapter = BookingDetailAdapter(context, backendCustomerPointsBookings)

            }
        } else {
            vh.itemView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): BookingCategoryViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.view_holder_points_booking_category, viewGroup, false)
        return BookingCategoryViewHolder(v)
    }

    override fun getItemCount(): Int {
        return pointsBookingStatistics.size
    }
}
