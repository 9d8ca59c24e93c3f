/*
 * Lists the single point bookings of one category inside an expanded row. Each entry shows a
 * title, a subtitle, a locale-formatted amount and a day.month.year date. A null list counts as
 * empty, so no rows are bound.
 */
package com.synotia.lemon.profile.credit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.BackendCustomerPointsBooking
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

class BookingDetailAdapter(private val context: Context, private val list: List<BackendCustomerPointsBooking>?) : RecyclerView.Adapter<BookingEntryViewHolder>() {

    override fun onBindViewHolder(vh: BookingEntryViewHolder, position: Int) {
        list?.let {
            val item = it[position]
            // Falls back to the booking text when no reference title is set.
            vh.entryTitle.text = item.refTitle ?: item.bookingText
            vh.entrySubTitle.text = item.refSubTitle
            // Grouping separators follow the device locale, e.g. 1234 shows as 1,234 in English
            // and 1.234 in German.
            vh.entryPoints.text = NumberFormat.getNumberInstance(Locale.getDefault()).format(item.amount)
            try {
                vh.entryDate.text = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(item.creationDate)
            } catch (e: ParseException) {
                Timber.e(e)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): BookingEntryViewHolder {
        // Inflated with attachToRoot false, since the RecyclerView attaches the view itself.
        val v: View = LayoutInflater.from(context).inflate(R.layout.view_holder_points_booking_entry, viewGroup, false)
        return BookingEntryViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
