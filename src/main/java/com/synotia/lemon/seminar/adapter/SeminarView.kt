/*
 * Fills an inflated card layout for one seminar with its title, description, background, image and
 * a webinar marker. A separate call sets its status bubble. init can be called again for a new
 * item, because it resets every view it changes, using defaults captured at construction.
 * updateSeminarStatus gathers the customer-seminar states across all venues of the seminar on a
 * background coroutine, picks one drawable, and passes it to setSeminarStatusImage on the main
 * thread. statusJob holds only the latest of these lookups.
 */
package com.synotia.lemon.seminar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.synotia.lemon.R
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeminarView(context: Context) : FrameLayout(context) {

    /**
     * Property initializers run in declaration order, so this inflation happens before the views
     * are read for the defaults below.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_asset, this, true)
    }

    /**
     * Captured once, so later init calls can restore the background and image after a mandatory
     * background or a loaded image replaced them.
     */
    private val defaultBackground = findViewById<RelativeLayout>(R.id.background_color).background
    private val defaultImage = findViewById<ImageView>(R.id.iv_asset_background).drawable
    /**
     * The status lookup now running. It is cancelled when a newer one starts, so an older result
     * cannot overwrite a newer one.
     */
    private var statusJob: Job? = null

    fun init(item: SeminarViewItem) {

        // For a mandatory item the title is the prefix string, a space, then the title. Otherwise
        // it is the title alone.
        val titleText =
            (if (item.isMandatory) context.getString(R.string.seminar_mandatory_prefix) + " "
            else "") + item.title

        findViewById<TextView>(R.id.tv_asset_title).text = titleText
        findViewById<TextView>(R.id.tv_asset_subtitle).text = item.description

        // Always hidden here, so a mandatory seminar is marked only by the title prefix and the
        // background.
        findViewById<CardView>(R.id.mandatory_icon).isVisible = false

        if (item.isMandatory) {
            findViewById<RelativeLayout>(R.id.background_color).setBackgroundResource(R.drawable.seminar_background_mandatory)
        } else {
            findViewById<RelativeLayout>(R.id.background_color).background = defaultBackground
        }

        findViewById<ProgressBar>(R.id.pb_asset).isVisible = false

        // With no imageUrl nothing is loaded, and the layout's default image is shown.
        item.imageUrl?.let {
            GlideApp.with(context).load(it).centerCrop()
                .into(findViewById<ImageView>(R.id.iv_asset_background))
        } ?: findViewById<ImageView>(R.id.iv_asset_background).let {
            // Clears any pending load from a previous item, so a late image cannot replace the
            // default image restored on the next line.
            GlideApp.with(context).clear(it)
            it.setImageDrawable(defaultImage)
        }

        findViewById<TextView>(R.id.tv_asset_title).maxLines = 2
        findViewById<TextView>(R.id.tv_asset_subtitle).maxLines = 2

        if (item.isWebinar) {
            findViewById<ImageView>(R.id.iv_asset_content_type).apply {
                isVisible = true
                setImageResource(R.drawable.content_icon_website_mini)
            }
        } else {
            findViewById<ImageView>(R.id.iv_asset_content_type).isVisible = false
        }
    }

    fun updateSeminarStatus(seminarId: Int,
                            seminarVenuesDao: SeminarVenuesDao,
                            customerSeminarsDao: CustomerSeminarsDao) {

        statusJob?.cancel()
        statusJob = GlobalScope.launch(Dispatchers.IO) {
            val seminarView = this@SeminarView

            // Customer seminars booked for any venue of this seminar
            val customerSeminars = seminarVenuesDao.getAll()
                .filter { it.seminarId == seminarId }
                .mapNotNull { seminarVenue ->
                    withContext(Dispatchers.IO) {
                        findCustomerSeminar(customerSeminarsDao, seminarVenue)
                    }
                }

            // These flags use any over records from all venues, so several can be true at once.
            // For example, one venue with state 1 and another with state 2 and approved 1 set two
            // flags, which gives the multiple bubble.
            val hasMarkedCustomerSeminar = customerSeminars.any { it.state == 1 }
            val hasBookedWaitingCustomerSeminar =
                customerSeminars.any { it.state == 2 && it.approved == 0 }
            val hasBookedCustomerSeminar =
                customerSeminars.any { it.state == 2 && it.approved == 1 }
            val hasWaitingListWaitingCustomerSeminar =
                customerSeminars.any { it.state == 3 && it.approved == 0 }
            val hasWaitingListCustomerSeminar =
                customerSeminars.any { it.state == 3 && it.approved == 1 }
            val hasFinishedCustomerSeminar = customerSeminars.any { it.state == 4 }
            val hasDeclinedCustomerSeminar = customerSeminars.any { it.state == 6 }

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

            // Ranked in the same order as the venue list's icons, and 0 when no flag is set, which
            // hides the status view.
            val imageRes = when {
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

            withContext(Dispatchers.Main) {
                // Skips the update when this job was cancelled by a newer call while it waited for
                // the main thread.
                if (isActive) setSeminarStatusImage(seminarView, imageRes)
            }
        }
    }
}
