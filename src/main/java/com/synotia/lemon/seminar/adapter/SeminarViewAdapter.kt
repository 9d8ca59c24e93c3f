/*
 * Builds one new SeminarView for each holder and fills it from the item at that position on every
 * bind. A click calls that item's onClick, and the view's status is refreshed from the two DAOs
 * when it can be.
 */
package com.synotia.lemon.seminar.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao

class SeminarViewAdapter(
    private val context: Context,
    private val seminarVenuesDao: SeminarVenuesDao? = null,
    private val customerSeminarsDao: CustomerSeminarsDao? = null
) : RecyclerView.Adapter<SeminarVH>() {

    var items: List<SeminarViewItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SeminarVH(
            SeminarView(
                context
            )
        )

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: SeminarVH, position: Int) {
        items?.get(position)?.let {
            holder.seminarView.apply {
                // The listener is set again on every bind, so a recycled view calls the callback
                // of the item it now shows.
                setOnClickListener { _ ->
                    it.onClick.invoke()
                }
                init(it)
                // The status lookup needs a seminar id and both DAOs; otherwise the view shows
                // only what init put there.
                if (it.seminarId != null && seminarVenuesDao != null && customerSeminarsDao != null) {
                    updateSeminarStatus(it.seminarId, seminarVenuesDao, customerSeminarsDao)
                }
            }
        }
    }

}
