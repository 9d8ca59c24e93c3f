/*
 * A RecyclerView that sets itself to full width and content height and lists venues vertically
 * through a SeminarVenueAdapter built from the given DAO. A setter swaps in a new venue list.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.seminar.adapter.SeminarVenueAdapter
import com.synotia.lemon.seminar.adapter.SeminarVenueItem

class SelectSeminarVenueView(context: Context, customerSeminarsDao: CustomerSeminarsDao) : RecyclerView(context) {

    val seminarVenueAdapter = SeminarVenueAdapter(customerSeminarsDao)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        adapter = seminarVenueAdapter
        layoutManager = LinearLayoutManager(context)
    }

    fun setSeminarVenueItems(seminarVenueItems: List<SeminarVenueItem>) {
        // Replaces the whole list and redraws every row, since no per-item change is computed.
        seminarVenueAdapter.items = seminarVenueItems
        seminarVenueAdapter.notifyDataSetChanged()
    }
}
