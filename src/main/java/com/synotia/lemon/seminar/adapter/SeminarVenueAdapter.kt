/*
 * Shows seminar venues as a RecyclerView list in which one venue can be selected. Each row gets
 * its location, a formatted start date, colours that depend on selection, and a status icon. The
 * icon comes from the customer seminar stored for that venue. The selection lives in selectedItem
 * and is matched by venue id. A click on a venue that is not canceled updates the selection,
 * notifies the listener, then rebinds every row. The icon is looked up asynchronously on each
 * bind, and a tag on the view discards results that arrive after the row has been reused.
 */
package com.synotia.lemon.seminar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.seminar.getStartDateWithTime
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeminarVenueAdapter(
    private val customerSeminarsDao: CustomerSeminarsDao
) : RecyclerView.Adapter<SeminarVenueVH>() {

    /**
     * Stays null until the caller assigns it, and getItemCount then reports 0 rows. Assigning it
     * is a plain property write and does not notify the adapter by itself.
     */
    var items: List<SeminarVenueItem>? = null
    /**
     * Takes no arguments, so the listener reads selectedItem, which is already updated when it
     * runs.
     */
    var onItemSelectedListener: (() -> Unit)? = null

    /**
     * Matched by seminarVenue.id rather than by identity, so a freshly built item list whose venue
     * ids are unchanged keeps the same row highlighted.
     */
    var selectedItem: SeminarVenueItem? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeminarVenueVH {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_seminar_venue, parent, false)

        return SeminarVenueVH(
            view
        )
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: SeminarVenueVH, position: Int) {

        val item = items?.get(position) ?: return

        val dataItemId = item.seminarVenue.id
        val selectedItemId = selectedItem?.seminarVenue?.id

        val isItemSelected = dataItemId == selectedItemId

        with(holder.root) {

            // Canceled venues are struck through and cannot be selected (set on every bind, since a
            // recycled row may have shown a canceled venue before)
            findViewById<View>(R.id.canceled_line).isVisible = item.seminarVenue.canceled == 1
            if(item.seminarVenue.canceled == 1) {
                setOnClickListener(null)
            } else {
                setOnClickListener {
                    selectedItem = item
                    onItemSelectedListener?.invoke()
                    // Rebinds every row so the row that was selected before loses its highlight
                    // and the clicked row gains it.
                    notifyDataSetChanged()
                }
            }

            setBackgroundResource(
                if (isItemSelected) R.drawable.cornered_view_seminar_venue_list_selected else R.drawable.cornered_view_seminar_venue_list
            )

            // A venue with city "Berlin" and name "Hall A" shows "Berlin - Hall A". With no venue
            // the online label is shown instead.
            val seminarLocation = item.venue?.let {
                "${it.city} - ${it.name}"
            } ?: context.getString(R.string.seminar_online)

            val textColor =
                ContextCompat.getColor(
                    context,
                    if (isItemSelected) R.color.kUsedSeminarDetailsListTextSelectedColor else R.color.kUsedSeminarDetailsListTextColor
                )

            with(findViewById<TextView>(R.id.seminar_venue_location)) {
                setTextColor(textColor)
                text = seminarLocation

            }

            with(findViewById<TextView>(R.id.seminar_venue_date)) {
                setTextColor(textColor)
                // The pattern comes from a string resource, and Locale.ROOT keeps month and day
                // names from following the device locale.
                text =
                    SimpleDateFormat(context.getString(R.string.seminar_date_format), Locale.ROOT)
                        .format(item.seminarVenue.getStartDateWithTime(context))
            }

            // The icon lookup reads the DAO on the IO dispatcher and the result is applied on
            // Main. A result of 0 clears an icon a recycled row may still show.
            val statusView = findViewById<ImageView>(R.id.seminar_venue_status)
            // Records which venue the row is bound to now, so the asynchronous result can be
            // checked against it later.
            statusView.tag = item.seminarVenue.id
            GlobalScope.launch(Dispatchers.Main) {

                val iconResource = iconResourceForSeminarVenue(item.seminarVenue)
                // If the row was rebound to another venue while the lookup ran, the tag no longer
                // matches and this stale icon is dropped.
                if (statusView.tag != item.seminarVenue.id) return@launch

                with(findViewById<ImageView>(R.id.seminar_venue_status)) {
                    if (iconResource > 0) {
                        setImageResource(iconResource)
                    } else {
                        setImageDrawable(null)
                    }
                }
            }
        }
    }

    /**
     * Loads all customer seminars on the IO dispatcher and takes the first one whose
     * seminarVenueId matches. It then maps that record's state and approved values to a drawable
     * id, or to 0.
     */
    private suspend fun iconResourceForSeminarVenue(seminarVenue: SeminarVenue): Int {
        val customerSeminar = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().firstOrNull { it.seminarVenueId == seminarVenue.id }
        }

        val hasMarkedCustomerSeminar = customerSeminar?.state == 1
        val hasBookedWaitingCustomerSeminar =
            customerSeminar?.state == 2 && customerSeminar.approved == 0
        val hasBookedCustomerSeminar =
            customerSeminar?.state == 2 && customerSeminar.approved == 1
        val hasWaitingListWaitingCustomerSeminar =
            customerSeminar?.state == 3 && customerSeminar.approved == 0
        val hasWaitingListCustomerSeminar =
            customerSeminar?.state == 3 && customerSeminar.approved == 1
        val hasFinishedCustomerSeminar = customerSeminar?.state == 4
        val hasDeclinedCustomerSeminar = customerSeminar?.state == 6

        val hasMultipleCustomerSeminars =
            listOf(
                hasMarkedCustomerSeminar,
                hasBookedWaitingCustomerSeminar,
                hasBookedCustomerSeminar,
                hasWaitingListWaitingCustomerSeminar,
                hasWaitingListCustomerSeminar,
                hasFinishedCustomerSeminar,
                hasDeclinedCustomerSeminar
            ).count { it } > 1

        // The first true branch wins. For example, state 3 with approved 1 gives the waiting-list
        // bubble. No record, a state outside 1, 2, 3, 4 and 6, or state 2 or 3 with approved other
        // than 0 or 1 gives 0.
        return when {
            hasMultipleCustomerSeminars ->
                R.drawable.info_bubble_multiple
            hasMarkedCustomerSeminar ->
                R.drawable.info_bubble_seminar_marked
            hasBookedWaitingCustomerSeminar ->
                R.drawable.info_bubble_seminar_booked_waiting
            hasBookedCustomerSeminar ->
                R.drawable.info_bubble_seminar_booked
            hasWaitingListWaitingCustomerSeminar ->
                R.drawable.info_bubble_seminar_waiting_list_waiting
            hasWaitingListCustomerSeminar ->
                R.drawable.info_bubble_seminar_waiting_list
            hasFinishedCustomerSeminar ->
                R.drawable.info_bubble_seminar_finished
            hasDeclinedCustomerSeminar ->
                R.drawable.info_bubble_seminar_declined
            else -> 0
        }
    }
}
