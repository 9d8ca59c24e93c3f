/*
 * Shows a grid of seminars, either for one seminar folder or for the customer's marked, finished
 * or booked seminars, with a filter bar for date and location. onCreateView reads the folder id
 * and type from the arguments, fills the header and then calls updateAdapterData.
 * updateAdapterData builds the items on the IO dispatcher and hands them to the adapter on the
 * main thread. Each reload walks the DAOs twice: getFilteredSeminars picks seminars and their
 * matching venues, and getFilterOptions lists the date and location choices. Both read a seminar's
 * venues through seminarVenues, whose source depends on seminarType, and picking a filter starts
 * the whole reload again.
 */
package com.synotia.lemon.seminar

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.seminar.adapter.SeminarViewAdapter
import com.synotia.lemon.seminar.adapter.SeminarViewItem
import com.synotia.lemon.seminar.filter.FilterOptionView
import com.synotia.lemon.seminar.filter.SeminarFilterOption
import kotlinx.android.synthetic.main.fragment_seminar.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.util.Date

class SeminarFolderFragment : BaseFragment() {

    private val clientConfig: ClientConfig by inject()

    companion object {
        // Packs the arguments that onCreateView reads back. A null folder id is stored as -1,
        // which the fragment takes as "no folder", so it titles the screen and loads seminars by
        // seminarType instead.
        fun bundle(seminarFolderId: Int?, seminarType: String, parentName: String?): Bundle {
            val bundle = Bundle()
            bundle.putInt("KEY_SEMINAR_FOLDER_ID", seminarFolderId ?: -1)
            bundle.putString("KEY_SEMINAR_TYPE", seminarType)
            bundle.putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            return bundle
        }
    }

    /**
     * Null until onCreateView builds it, so onResume and the reload coroutine reach it only
     * through ?. calls.
     */
    private var seminarAdapter: SeminarViewAdapter? = null

    override fun onResume() {
        super.onResume()

        // Rebinds the items already held without querying the DAOs again; new data only arrives
        // through updateAdapterData.
        seminarAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val seminarView = inflater.inflate(R.layout.fragment_seminar, container, false)

        val headerHeight = resources.getDimension(R.dimen.seminarFolderHeaderHeight)
        val headerLayout = seminarView.findViewById<ConstraintLayout>(R.id.header_layout)
        // The header height comes from the dimension resource and overrides whatever the layout
        // file sets.
        headerLayout.layoutParams.height = headerHeight.toInt()

        // Must be assigned before updateAdapterData runs, because both loaders read its active
        // filter option; each selection reloads the grid and the option list together.
        filterOptionView = FilterOptionView(seminarView.context)
        filterOptionView.onFilterOptionSelected = {
            updateAdapterData()
        }

        val actionLayout = seminarView.seminar_action_layout
        actionLayout.addView(filterOptionView)

        seminarAdapter = SeminarViewAdapter(seminarView.context, seminarVenuesDao, customerSeminarsDao)

        val margin = resources.getDimensionPixelSize(R.dimen.assetCategoryStartEndMargin)
        // Outer edges get the full margin and inner edges half of it, so two neighbouring cells
        // add up to one full margin between them.
        val spaceBetween = margin / 2

        val categoryItems = clientConfig.categoryItems
        val seminarGrid = seminarView.seminar_grid
        val layoutManager = GridLayoutManager(seminarGrid.context, categoryItems)

        seminarGrid.layoutManager = layoutManager

        // With 3 columns and a margin of 16, position 0 gets left 16 and right 8, position 1 gets
        // 8 and 8, position 2 gets 8 and 16, and position 3 starts again at 16 and 8. With one
        // column the first branch always wins. Top and bottom both take the full margin, so rows
        // sit two margins apart.
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                outRect.top = margin
                outRect.bottom = margin

                val columnCount = categoryItems
                val lastColumn = columnCount - 1

                if (itemPosition % columnCount == 0) {
                    outRect.left = margin
                    outRect.right = spaceBetween
                } else if (itemPosition % columnCount == lastColumn) {
                    outRect.left = spaceBetween
                    outRect.right = margin
                } else {
                    outRect.left = spaceBetween
                    outRect.right = spaceBetween
                }
            }
        }

        seminarGrid.addItemDecoration(itemDecoration)

        seminarGrid.adapter = seminarAdapter

        // getInt yields 0, not -1, when the key is absent, so -1 comes only from bundle() with a
        // null id or from missing arguments. Both fields must be set before the updateAdapterData
        // call below, since seminarVenues reads the lateinit seminarType.
        seminarFolderId = arguments?.getInt("KEY_SEMINAR_FOLDER_ID") ?: -1
        seminarType = arguments?.getString("KEY_SEMINAR_TYPE") ?: ""

        // Seminar Folder
        if (seminarFolderId != -1) {
            GlobalScope.launch(Dispatchers.IO) {
                // If no folder is found the coroutine ends and the header keeps the layout's own
                // texts and image.
                val seminarFolder = seminarFolderDao.get(seminarFolderId) ?: return@launch
                withContext(Dispatchers.Main) {
                    // The fragment may be detached by the time this resumes on the main thread;
                    // then only the image load is skipped and the texts are still set.
                    context?.let {
                        GlideApp.with(it)
                            .load(seminarFolder.detailImageUrl)
                            .into(seminarView.seminar_background_image)
                    }
                    seminarView.seminar_title.text = seminarFolder.title1
                    seminarView.seminar_subtitle.text = seminarFolder.title2
                    seminarView.seminar_description.text = seminarFolder.description
                }
            }
        } else {
            // Any type other than the three listed leaves the title empty.
            seminarView.seminar_title.text = when (seminarType) {
                "SEMINAR_TYPE_MARKED" -> context?.getString(R.string.seminar_folder_title_marked)
                "SEMINAR_TYPE_FINISHED" -> context?.getString(R.string.seminar_folder_title_finished)
                "SEMINAR_TYPE_BOOKED" -> context?.getString(R.string.seminar_folder_title_booked)
                else -> ""
            }
            seminarView.seminar_subtitle.text = context?.getString(R.string.seminar_folder_title_seminars)
            // Type screens have no folder description, so that view is removed from the layout.
            seminarView.seminar_description.visibility = View.GONE
        }

        updateAdapterData()

        return seminarView
    }

    private fun updateAdapterData() {
        GlobalScope.launch(Dispatchers.IO) {
            // The folder's title1 is handed to the detail navigation of every item.
            val seminarFolderTitle = seminarFolderDao.get(seminarFolderId)?.title1
            val seminarItems = getFilteredSeminars(seminarFolderId, filterOptionView.activeFilterOption)
            val newItems = seminarItems.map {
                // The click lambda passes only the venue ids that survived filtering, so the
                // detail screen gets the same subset the tile was built from.
                SeminarViewItem(
                    it.seminar.id,
                    it.seminar.title1,
                    it.seminar.title2,
                    it.seminar.detailImageUrl,
                    it.seminar.mandatory == 1,
                    it.seminar.isWebinar == 1,
                    { lemonNavigator.navigateToSeminarDetail(it.seminar.id, it.seminarVenues.map { venue -> venue.id }, seminarFolderTitle) }
                )
            }
            // The items are built on the IO thread, but they are replaced and the RecyclerView is
            // notified on the main thread.
            withContext(Dispatchers.Main) {
                seminarAdapter?.items = newItems
                seminarAdapter?.notifyDataSetChanged()
            }

            // The options are computed after the items are delivered, so the grid updates without
            // waiting for this second DAO walk.
            val filterOptions = getFilterOptions(seminarFolderId)
            withContext(Dispatchers.Main) {
                filterOptionView.setFilterOptions(filterOptions)
            }
        }
    }

    private suspend fun getFilteredSeminars(seminarFolderId: Int, filterOption: SeminarFilterOption): List<SeminarEntry> {
        val filteredSeminars1 = mutableListOf<Seminar>()
        val filteredSeminars2 = mutableListOf<Seminar>()
        val seminarList = mutableListOf<SeminarEntry>()

        val location = filterOption.location
        val filterDate = filterOption.date

        // With no folder every seminar is read, and seminarVenues then narrows them to the ones
        // whose venues belong to the current type.
        val seminars = if (seminarFolderId != -1) seminarDao.getAllWithFolderId(seminarFolderId) else seminarDao.getAll()
        seminars.forEach { seminar ->
            val venues = seminarVenues(seminar.id)
            val seminarVenues = mutableListOf<SeminarVenue>()
            // filteredSeminars1 collects location matches and filteredSeminars2 collects date
            // matches. A seminar is appended once per qualifying venue, which is why duplicates
            // appear and are removed later.
            venues.forEach { seminarVenue ->
                val dateMatches = filterDate == null || startDateWithTime(seminarVenue) >= filterDate

                // Filter by Location
                if (location == null) filteredSeminars1.add(seminar)

                // Filter by Date
                if (filterDate == null) filteredSeminars2.add(seminar)
                // With no filter at all, every venue of the seminar is kept.
                if (filterDate == null && location == null) seminarVenues.add(seminarVenue)
                if (filterDate != null && dateMatches) {
                    filteredSeminars2.add(seminar)
                    // When a location is set, venues are kept only in the location block below,
                    // which also checks dateMatches, so a venue there must pass both filters.
                    if (location == null) seminarVenues.add(seminarVenue)
                }

                // Filter by Location
                if (location != null) {
                    // A venueId of 0 marks an online venue; it matches only the literal location
                    // "Online" rather than a city.
                    if (seminarVenue.venueId == 0) {
                        if (location == "Online" && dateMatches) {
                            filteredSeminars1.add(seminar)
                            seminarVenues.add(seminarVenue)
                        }
                    } else {
                        val venue = venuesDao.get(seminarVenue.venueId)
                        if (location == venue?.city && dateMatches) {
                            filteredSeminars1.add(seminar)
                            seminarVenues.add(seminarVenue)
                        }
                    }
                }
            }
            val distinctVenues = seminarVenues.distinct()
            // Seminars with no kept venue get no entry and so can never be shown.
            if (distinctVenues.isNotEmpty()) seminarList.add(SeminarEntry(seminar, distinctVenues))
        }

        // For location "Online" and date D, a seminar is in list 1 only if one of its online
        // venues starts at or after D, and in list 2 if any venue does; the intersection keeps
        // exactly the list-1 seminars.
        val filteredSeminars = when {
            location == null && filterDate == null -> filteredSeminars1.union(filteredSeminars2).toList()
            location != null && filterDate == null -> filteredSeminars1.toList()
            location == null && filterDate != null -> filteredSeminars2.toList()
            else -> filteredSeminars1.intersect(filteredSeminars2).toList()
        }

        // Every seminar in the chosen list had a venue appended to its entry in the same pass, and
        // the !! lookup depends on that. distinctBy then collapses the repeats left from the
        // per-venue appends.
        return filteredSeminars.map { seminar ->
            seminarList.firstOrNull { it.seminar.id == seminar.id }!!
        }.distinctBy {
            it.seminar.id
        }.let {
            // Each seminar is keyed by its earliest kept venue start. Finished seminars are
            // ordered latest first and all others earliest first; for example, venues on the 3rd
            // and the 10th give the key 3rd.
            if (seminarType == "SEMINAR_TYPE_FINISHED") {
                it.sortedByDescending { seminarEntry ->
                    if (seminarEntry.seminarVenues.isNotEmpty()) {
                        val context = context
                        // Without a context the bare startDate is used for both choosing the venue
                        // and the key.
                        val venue = seminarEntry.seminarVenues.sortedBy {
                            when (context) {
                                null -> it.startDate
                                else -> getStartDateWithTime(it, context)
                            }
                        }[0]
                        when (context) {
                            null -> venue.startDate
                            else -> getStartDateWithTime(venue, context)
                        }
                    } else {
                        Date()
                    }
                }

            } else it.sortedBy { seminarEntry ->
                if (seminarEntry.seminarVenues.isNotEmpty()) {
                    val context = context
                    val venue = seminarEntry.seminarVenues.sortedBy {
                        when (context) {
                            null -> it.startDate
                            else -> getStartDateWithTime(it, context)
                        }
                    }[0]
                    when (context) {
                        null -> venue.startDate
                        else -> getStartDateWithTime(venue, context)
                    }
                } else {
                    Date()
                }
            }
        }
    }

    /**
     * Each visible venue can contribute one date option and one location option, each limited by
     * the other active filter. Repeats from several venues are all passed on to setFilterOptions.
     */
    private suspend fun getFilterOptions(seminarFolderId: Int): List<SeminarFilterOption> {
        val filterDate = filterOptionView.activeFilterOption.date
        val location = filterOptionView.activeFilterOption.location

        val filterOptions = mutableListOf<SeminarFilterOption>()

        val seminars = if (seminarFolderId != -1) seminarDao.getAllWithFolderId(seminarFolderId) else seminarDao.getAll()
        seminars.forEach { seminar ->
            val venues = seminarVenues(seminar.id)
            venues.forEach { seminarVenue ->

                val cityFilter =
                    if (seminarVenue.venueId == 0) location == "Online"
                    else location == venuesDao.get(seminarVenue.venueId)?.city

                // Date options are only added while a context exists, since the combined date and
                // time needs it.
                if (location == null || cityFilter) context?.let { filterOptions.add(SeminarFilterOption(date = getStartDateWithTime(seminarVenue, it))) }
                // This compares the exact start, so a location is offered only for venues
                // starting at the selected date.
                if (filterDate == null || filterDate == startDateWithTime(seminarVenue)) {
                    if (seminarVenue.venueId == 0) {
                        filterOptions.add(SeminarFilterOption(location = "Online"))
                    } else {
                        val venue = venuesDao.get(seminarVenue.venueId)
                        filterOptions.add(SeminarFilterOption(location = venue?.city))
                    }
                }
            }
        }
        return filterOptions
    }

    /**
     * The marked, finished and booked types go through the customer's records and keep those
     * pointing at this seminar, and booked also drops canceled venues. The folder type keeps only
     * venues starting after now, but keeps them all when there is no context. Any other type
     * yields nothing. The result is sorted by start time.
     */
    private suspend fun seminarVenues(seminarId: Int?): List<SeminarVenue> = withContext(Dispatchers.IO) {
            when (seminarType) {
                "SEMINAR_TYPE_MARKED" -> customerSeminarsDao.getAllMarked()
                        .filter { seminarId == seminarVenuesDao.get(it.seminarVenueId)?.seminarId }
                        .map { customerSeminar -> seminarVenuesDao.get(customerSeminar.seminarVenueId)!! }
                "SEMINAR_TYPE_FINISHED" -> customerSeminarsDao.getAllFinished()
                        .filter { seminarId == seminarVenuesDao.get(it.seminarVenueId)?.seminarId }
                        .map { customerSeminar -> seminarVenuesDao.get(customerSeminar.seminarVenueId)!! }
                "SEMINAR_TYPE_BOOKED" -> customerSeminarsDao.getAllBooked()
                        .filter { seminarId == seminarVenuesDao.get(it.seminarVenueId)?.seminarId && !(seminarVenuesDao.get(it.seminarVenueId)?.canceled == 1) }
                        .map { customerSeminar -> seminarVenuesDao.get(customerSeminar.seminarVenueId)!! }
                "SEMINAR_TYPE_FOLDER" -> seminarVenuesDao.getAllWithSeminarId(seminarId!!)
                        .filter { venue -> context.let { it == null || getStartDateWithTime(venue, it) > Date() } }
                else -> emptyList()
            }.sortedBy { venue ->
                context.let { if (it != null) getStartDateWithTime(venue, it) else Date() }
            }
    }

    /**
     * The start the date filter options are made of: date and time, or the bare date without a
     * context.
     */
    private fun startDateWithTime(seminarVenue: SeminarVenue): Date =
        context?.let { getStartDateWithTime(seminarVenue, it) } ?: seminarVenue.startDate

    /**
     * Koin resolves these lazily on first access, so they are only looked up once the loaders or
     * the adapter construction use them.
     */
    private val lemonNavigator: LemonNavigator by inject()
    private val seminarFolderDao: SeminarFolderDao by inject()
    private val seminarDao: SeminarsDao by inject()
    private val seminarVenuesDao: SeminarVenuesDao by inject()
    private val customerSeminarsDao: CustomerSeminarsDao by inject()
    private val venuesDao: VenueDao by inject()

    /**
     * -1 means the screen shows a seminar type rather than a folder.
     */
    private var seminarFolderId = -1
    private lateinit var seminarType: String

    private lateinit var filterOptionView: FilterOptionView
}
