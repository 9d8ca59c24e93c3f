/*
 * A two-spinner filter, one spinner for location and one for date, whose combined choice is kept
 * in activeFilterOption. setFilterOptions fills both spinners, each list headed by an "all"
 * placeholder, and reselects whatever matches the active option. A pick by the user rebuilds
 * activeFilterOption, keeps the other spinner's half, and reports it through
 * onFilterOptionSelected. Selections the code makes itself are marked in the spinner's tag so the
 * listeners discard them. Assign activeFilterOption before calling setFilterOptions if a
 * preselection should show.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import com.synotia.lemon.R

class FilterOptionView(context: Context) : LinearLayout(context) {

    /**
     * Its order matches the location spinner's entries. Index 0 is the placeholder, whose location
     * holds the "all locations" text rather than null.
     */
    private val locationFilterOptions: MutableList<SeminarFilterOption> = arrayListOf()
    /**
     * Its order matches the date spinner's entries. Index 0 has a null date, and its row is
     * labelled with the "all dates" text.
     */
    private val dateFilterOptions: MutableList<SeminarFilterOption> = arrayListOf()
    var onFilterOptionSelected: ((SeminarFilterOption) -> Unit)? = null
    var activeFilterOption: SeminarFilterOption =
        SeminarFilterOption()
    private val defaultLocationText: String
        get() = context.getString(R.string.seminar_filter_option_all_location)
    private val defaultDateText: String
        get() = context.getString(R.string.seminar_filter_option_all_dates)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_seminar_filter, this, true)
        orientation = VERTICAL

        findViewById<Spinner>(R.id.spinner_location).apply {
            isEnabled = false
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectedLocation = locationFilterOptions[position].location
                    // The placeholder maps back to null, so choosing "all locations" clears the
                    // location filter.
                    val location = if (selectedLocation == defaultLocationText) {
                        null
                    } else {
                        selectedLocation
                    }
                    // Selections made programmatically in setFilterOptions are not reported
                    if (tag == "TAG_MANUAL_SELECTION") {
                        tag = null
                        return
                    }

                    // Picking the current value again does nothing, so the callback fires only on
                    // a real change. For example, with the active option at (A, d), picking A
                    // returns here and picking B gives (B, d).
                    if (activeFilterOption.location == location) return

                    activeFilterOption = SeminarFilterOption(
                        location = location,
                        date = activeFilterOption.date
                    )

                    onFilterOptionSelected?.invoke(activeFilterOption)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }
        }

        findViewById<Spinner>(R.id.spinner_date).apply {
            isEnabled = false
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val formattedDate = dateFilterOptions[position].formattedDate(context)
                    if (tag == "TAG_MANUAL_SELECTION") {
                        tag = null
                        return
                    }

                    // The comparison uses formatted text, so two dates that format the same count
                    // as no change.
                    if (activeFilterOption.formattedDate(context) == formattedDate) return

                    // Index 0 carries a null date, so picking the placeholder clears the date
                    // filter and keeps the location.
                    activeFilterOption = if (formattedDate == defaultDateText) {
                        SeminarFilterOption(
                            location = activeFilterOption.location,
                            date = null
                        )
                    } else {
                        SeminarFilterOption(
                            location = activeFilterOption.location,
                            date = dateFilterOptions[position].date
                        )
                    }

                    onFilterOptionSelected?.invoke(activeFilterOption)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }

        }

    }

    fun setFilterOptions(filterOptions: List<SeminarFilterOption>) {
        locationFilterOptions.clear()

        locationFilterOptions.add(SeminarFilterOption(location = defaultLocationText))
        // Drops null locations, keeps the first option for each location, and sorts by String
        // natural order, which is case-sensitive.
        locationFilterOptions.addAll(
            filterOptions.filter { it.location != null }
                .distinctBy { it.location }
                .sortedBy { it.location })


        dateFilterOptions.clear()
        dateFilterOptions.add(SeminarFilterOption())
        // Dates are deduplicated by exact Date equality and sorted ascending, so two times on the
        // same day stay separate entries.
        dateFilterOptions.addAll(
            filterOptions.filter { it.date != null }
                .distinctBy { it.date }
                .sortedBy { it.date }
        )

        findViewById<Spinner>(R.id.spinner_location).apply {
            isEnabled = locationFilterOptions.isNotEmpty()

            val allLocationText = locationFilterOptions.map { it.location }
            ArrayAdapter(
                context,
                R.layout.item_spinner_seminar,
                allLocationText
            ).also {
                it.setDropDownViewResource(R.layout.item_spinner_dropdown_seminar)
                adapter = it
            }
            // A null active location matches nothing, because the placeholder holds text. In that
            // case no selection is forced, and the placeholder maps back to null anyway.
            val indexOfLocation = allLocationText.indexOf(activeFilterOption.location)
            if (indexOfLocation != -1) {
                // The tag must be set before setSelection so the listener recognises this
                // selection and discards it.
                tag = "TAG_MANUAL_SELECTION"
                setSelection(indexOfLocation)
            }
        }

        findViewById<Spinner>(R.id.spinner_date).apply {

            isEnabled = dateFilterOptions.isNotEmpty()
            val allDateText = dateFilterOptions.map { if (it.date != null) it.formattedDate(context) else defaultDateText }
            ArrayAdapter(
                context,
                R.layout.item_spinner_seminar,
                allDateText
            ).also {
                it.setDropDownViewResource(R.layout.item_spinner_dropdown_seminar)
                adapter = it
            }
            val allDate = dateFilterOptions.map { it.date }
            // A null active date matches the placeholder at index 0, so the placeholder is
            // reselected.
            val indexOfDate = allDate.indexOf(activeFilterOption.date)
            if (indexOfDate != -1) {
                tag = "TAG_MANUAL_SELECTION"
                setSelection(indexOfDate)
            }
        }


    }
}
