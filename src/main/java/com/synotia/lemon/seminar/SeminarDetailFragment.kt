/*
 * Shows one seminar and one of its venue dates, filling the screen from local DAO reads and server
 * queries that run on the IO dispatcher, with each view write on the main dispatcher. loadSeminar
 * drives the flow: getSeminarId resolves the seminar id, then the change-date button, the venue
 * section (or a venue selection dialog) and the seminar section are each started in their own
 * GlobalScope coroutine, so their view updates can land in any order. A venue's booking status
 * comes from the customer seminar rows, whose numeric state codes are read by several small
 * helpers. Several buttons are disabled before their data arrives and are enabled or bound once it
 * is loaded. The companion bundle builds the arguments that loadSeminar and getSeminarId read
 * back.
 */
package com.synotia.lemon.seminar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT
import androidx.core.text.HtmlCompat.fromHtml
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.Trainer
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.TrainerDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.seminar.material.MaterialManager
import com.synotia.lemon.seminar.material.SeminarMaterialAdapter
import com.synotia.lemon.user.UserDataProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Screen for a single seminar: its texts and image, the selected venue's date, place, seats,
 * waiting list and trainers, and the book, mark, webinar, materials and question actions.
 */
class SeminarDetailFragment : BaseFragment() {

    /**
     * Each dependency is a Koin lazy delegate, so it is resolved on first access rather than when
     * the fragment is constructed.
     */
    internal val lemonNavigator: LemonNavigator by inject()
    internal val assetNavigator: LemonAssetNavigator by inject()
    internal val networkManager: NetworkManager by inject()
    internal val materialManager: MaterialManager by inject()
    internal val seminarsDao: SeminarsDao by inject()
    internal val seminarVenuesDao: SeminarVenuesDao by inject()
    internal val venueDao: VenueDao by inject()
    internal val seminarVenueTrainersDao: SeminarVenueTrainersDao by inject()
    internal val trainerDao: TrainerDao by inject()
    internal val customerSeminarsDao: CustomerSeminarsDao by inject()
    internal val seminarMaterialsDao: SeminarMaterialsDao by inject()
    internal val userDataProvider: UserDataProvider by inject()
    internal val backendConfig: BackendConfig by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_seminar_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts once the view exists, because every update below looks its widgets up
        // through view.
        loadSeminar()
    }

    private fun loadSeminar() {
        // Missing arguments give an empty list; with no seminar id as well, getSeminarId never
        // calls back and the screen stays unfilled.
        val seminarVenueIds = arguments?.getIntegerArrayList("KEY_SEMINAR_VENUE_IDS") ?: emptyList()
        getSeminarId(seminarVenueIds) { seminarId ->
            updateChangeDate(seminarId)

            // Exactly one venue is shown directly, e.g. ids [7] shows venue 7. Zero or several
            // ids, e.g. [7, 9], open the selection dialog with finishOnCancel set, so that dialog
            // decides which venue is shown.
            if (seminarVenueIds.size == 1) {
                val seminarVenueId = seminarVenueIds[0]
                updateSeminarVenueInfo(seminarVenueId, seminarId)
            } else {
                openSelectSeminarDialog(seminarId, seminarVenueIds, true)
            }

            // The seminar section is filled in both branches, independently of which venue is
            // chosen.
            updateSeminarInfo(seminarId)
        }
    }

    /**
     * When KEY_SEMINAR_ID is missing or -1, the id is taken from the first venue (lookUpSeminarId,
     * which runs completion on the main thread). If the venue list is empty or
     * the venue is not found, completion is never called and the screen stays unfilled.
     */
    private fun getSeminarId(seminarVenueIds: List<Int>, completion: (id: Int) -> Unit) {
        // The -1 default marks the key as absent, since bundle() leaves it out when given a null
        // id; null arguments also give null here.
        val seminarId = arguments?.getInt("KEY_SEMINAR_ID", -1)
        if (seminarId != null && seminarId != -1) {
            completion(seminarId)
        } else {
            // The receiver of run is the first venue id, passed on below as this@run.
            seminarVenueIds.firstOrNull()?.run {
                GlobalScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        // look up the seminar the first seminar venue belongs to
                        lookUpSeminarId(this@run, completion)
                    }
                }
            }
        }
    }

    /**
     * Enables the change-date button only when the seminar has more than one venue; with one or
     * none the button keeps its layout state and gets no click listener. The dialog opened from
     * here is not given finishOnCancel.
     */
    private fun updateChangeDate(seminarId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val seminarVenueIds = withContext(Dispatchers.IO) {
                loadSeminarVenueIds(seminarId)
            }

            if (seminarVenueIds.size > 1) {
                val changeButton = view?.findViewById<Button>(R.id.seminar_change_date)
                changeButton?.apply {
                    isEnabled = true
                    setOnClickListener {
                        openSelectSeminarDialog(seminarId, seminarVenueIds)
                    }
                }
            }
        }
    }

    /**
     * Fills the seminar texts, image, mandatory styling and materials button. If the seminar row
     * is missing the coroutine returns and none of these views change, so the materials button is
     * never bound.
     */
    private fun updateSeminarInfo(seminarId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val seminar = withContext(Dispatchers.IO) {
                seminarsDao.get(seminarId)
            } ?: return@launch

            view?.findViewById<ImageView>(R.id.seminar_background_image)?.let {
                GlideApp.with(it.context)
                        .load(seminar.detailImageUrl)
                        .into(it)
            }

            // The content icon is only ever made visible here, never hidden, so a non-webinar
            // keeps the layout's visibility.
            if (seminar.isWebinar == 1) {
                view?.findViewById<ImageView>(R.id.seminar_content_icon)?.let {
                    it.visibility = VISIBLE
                }
            }

            // For a mandatory seminar the prefix string and a space are put in front of title1,
            // e.g. title1 "Basics" becomes "<prefix> Basics"; otherwise title1 is used unchanged.
            val mandatoryText = if (seminar.mandatory == 1) "${context?.getString(R.string.seminar_mandatory_prefix)} " else ""
            val title1RawValue = "$mandatoryText${seminar.title1}"

            // Each text goes through containsHtml: tagged text is parsed in compact mode, plain
            // text is set as-is so characters like & stay untouched; a null field sets null text.
            view?.findViewById<TextView>(R.id.seminar_title1)?.text = if (containsHtml(title1RawValue)) fromHtml(title1RawValue, FROM_HTML_MODE_COMPACT) else title1RawValue
            view?.findViewById<TextView>(R.id.seminar_title2)?.text = if (containsHtml(seminar.title2)) seminar.title2?.let { fromHtml(it, FROM_HTML_MODE_COMPACT) } else seminar.title2

            view?.findViewById<TextView>(R.id.seminar_description)?.text = if (containsHtml(seminar.description)) seminar.description?.let { fromHtml(it, FROM_HTML_MODE_COMPACT) } else seminar.description

            // Mandatory styling is only added, never removed, so non-mandatory seminars keep the
            // layout's backgrounds.
            if (seminar.mandatory == 1 && context != null) {
                view?.findViewById<View>(R.id.mandatory_background_title)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
                view?.findViewById<View>(R.id.mandatory_background_detail)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
                view?.findViewById<View>(R.id.mandatory_background_info)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
                view?.findViewById<View>(R.id.mandatory_background_trainer)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
            }

            view?.findViewById<TextView>(R.id.seminar_course_content_description)?.text = if (containsHtml(seminar.courseContents)) seminar.courseContents?.let { fromHtml(it, FROM_HTML_MODE_COMPACT) } else seminar.courseContents
            view?.findViewById<TextView>(R.id.seminar_requirements_description)?.text = if (containsHtml(seminar.requirements)) seminar.requirements?.let { fromHtml(it, FROM_HTML_MODE_COMPACT) } else seminar.requirements
            view?.findViewById<TextView>(R.id.seminar_duration)?.text = if (containsHtml(seminar.duration)) seminar.duration?.let { fromHtml(it, FROM_HTML_MODE_COMPACT) } else seminar.duration
            view?.findViewById<TextView>(R.id.seminar_target_group)?.text = if (containsHtml(seminar.targetGroup)) seminar.targetGroup?.let { fromHtml(it, FROM_HTML_MODE_COMPACT) } else seminar.targetGroup

            // The materials button is disabled first and then handed to bindMaterialsButton in a
            // separate main-dispatcher coroutine with this fragment and the seminar id.
            view?.findViewById<Button>(R.id.seminar_materials)?.apply {
                isEnabled = false
                GlobalScope.launch(Dispatchers.Main) {
                    bindMaterialsButton(this@apply, this@SeminarDetailFragment, seminarId)
                }
            }
        }
    }

    /**
     * Fills the venue section for one seminar venue. The mark, book and question buttons are
     * disabled first; if the venue row is missing the coroutine returns and they stay disabled.
     */
    internal fun updateSeminarVenueInfo(seminarVenueId: Int, seminarId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            view?.findViewById<Button>(R.id.seminar_mark)?.isEnabled = false
            view?.findViewById<Button>(R.id.seminar_book)?.isEnabled = false
            view?.findViewById<Button>(R.id.seminar_trainer_question)?.isEnabled = false

            val seminarVenue: SeminarVenue = withContext(Dispatchers.IO) {
                seminarVenuesDao.get(seminarVenueId)
            } ?: return@launch

            // The waiting position and the free places are requested one after the other on IO,
            // and a null answer from either is shown as "-".
            val waitingListPosition = withContext(Dispatchers.IO) {
                networkManager.getWaitingPositionInSeminar(seminarVenueId)
            }

            val participants = withContext(Dispatchers.IO) {
                networkManager.getFreePlacesInSeminar(seminarVenueId)
            }

            view?.findViewById<TextView>(R.id.seminar_available_participants)?.text = participants?.toString() ?: "-"
            view?.findViewById<TextView>(R.id.seminar_waiting_list)?.text = waitingListPosition?.toString() ?: "-"

            // The trainer list runs in its own coroutine, so it can fill in before or after the
            // rest of this section.
            updateTrainers(seminarVenueId)

            try {
                val venue = withContext(Dispatchers.IO) {
                    venueDao.get(seminarVenue.venueId)
                }

                // Both patterns come from string resources with Locale.ROOT. A start or end time
                // that does not match the pattern makes parse throw ParseException, which lands in
                // the catch below and leaves the venue description as it was.
                val timeFormat = SimpleDateFormat(context?.getString(R.string.seminar_time_format).toString(), Locale.ROOT)

                val startTimeDate = timeFormat.parse(seminarVenue.startTime) ?: Date()
                val endTimeDate = timeFormat.parse(seminarVenue.endTime) ?: Date()

                val dateFormat = SimpleDateFormat(context?.getString(R.string.seminar_date_format).toString(), Locale.ROOT)

                val startTimeFormat = SimpleDateFormat("HH:mm", Locale.ROOT)
                // The start is the formatted start date followed by the start time as HH:mm.
                val startTime = "${dateFormat.format(seminarVenue.getStartDateWithTime(requireContext()))} ${startTimeFormat.format(startTimeDate)}"
                // On a one-day venue only the end time is shown, e.g. "<date> 09:00 - 17:00"; when
                // startDate and endDate differ the end date is repeated, e.g. "<date> 09:00 -
                // <date> 12:00".
                val endTime = if (seminarVenue.startDate == seminarVenue.endDate) {
                    startTimeFormat.format(endTimeDate)
                } else {
                    "${dateFormat.format(seminarVenue.getEndDateWithTime(requireContext()))} ${startTimeFormat.format(endTimeDate)}"
                }
                // With a venue row the place reads "<city> - <name>"; without one the online
                // string is used.
                val location = venue?.run { "$city - $name" } ?: context?.getString(R.string.seminar_online)

                // The status suffix is either empty or starts with " - ", so it joins straight
                // onto the location.
                val markup = "$startTime - $endTime, $location${getSeminarVenueStatusText(seminarVenueId)}"
                view?.findViewById<TextView>(R.id.seminar_venue_description)?.text = markup
            } catch (e: Exception) {
                // ignore
            }

            // Book and mark are updated after the description, in this coroutine; each reads its
            // state on IO and switches to Main for the view work.
            updateBookButton(seminarVenueId)
            updateMarkButton(seminarVenueId, seminarId)

            updateWebinarButton(seminarVenue)

            // The question button is only enabled at the very end, after every step above has run
            // for a found venue.
            view?.findViewById<Button>(R.id.seminar_trainer_question)?.apply {
                isEnabled = true
                setOnClickListener {
                    openQuestionDialog(seminarVenueId)
                }
            }
        }
    }

    /**
     * Gathers five booking flags and the venue's seminar, then passes them with the venue id and
     * the filled reference to the eight-argument overload on the main dispatcher.
     */
    internal suspend fun updateBookButton(seminarVenueId: Int) {
        // loadSeminar sets this to the venue's seminar id. If the venue row is missing, it stays
        // null and seminarIsAlreadyBooked then returns false.
        val sem = Ref.ObjectRef<Int>()
        val seminar = loadSeminar(sem, seminarVenueId)
        val seminarId: Int? = sem.element

        // Each helper reads every customer seminar row again and filters it for this venue.
        val isBooked = seminarVenueIsBooked(seminarVenueId)
        val isFinished = seminarVenueIsFinished(seminarVenueId)
        val isDeclined = seminarVenueIsDeclined(seminarVenueId)
        val multipleBookingsAllowed = multipleBookingsAllowed()
        // True when any venue of the same seminar, this one included, is booked or on the waiting
        // list.
        val alreadyBooked = seminarIsAlreadyBooked(seminarId)

        withContext(Dispatchers.Main) {
            updateBookButton(isBooked, isFinished, multipleBookingsAllowed, alreadyBooked, isDeclined, seminar, seminarVenueId, sem)
        }
    }

    /**
     * Reads booked, marked and finished for the venue, then updates the mark button view on the
     * main dispatcher with both ids.
     */
    internal suspend fun updateMarkButton(seminarVenueId: Int, seminarId: Int) {
        val isBooked = seminarVenueIsBooked(seminarVenueId)
        val isMarked = seminarVenueIsMarked(seminarVenueId)
        val isFinished = seminarVenueIsFinished(seminarVenueId)

        withContext(Dispatchers.Main) {
            updateMarkButtonView(isBooked, isFinished, isMarked, seminarVenueId, seminarId)
        }
    }

    /**
     * Binds the webinar button. With no URL and no content id it is disabled and hidden; otherwise
     * it is shown and enabled.
     */
    private fun updateWebinarButton(seminarVenue: SeminarVenue) {
        val linkString = seminarVenue.webinarUrl ?: ""
        val contentId = seminarVenue.contentId

        view?.findViewById<Button>(R.id.seminar_webinar)?.apply {
            isEnabled = !(linkString.isEmpty() && contentId == null)
            visibility = if (linkString.isEmpty() && contentId == null) GONE else VISIBLE
            setOnClickListener {
                // When both are set, the internal content id takes precedence over the URL.
                if (contentId != null) {
                    // it is an internal content link
                    view?.findViewById<FrameLayout>(R.id.root)?.run {
                        assetNavigator.navigateToAsset(this, "", contentId, null, null, false, null, false, resources)
                    }
                } else if (linkString.isNotEmpty()) {
                    // it is an external link
                    try {
                        // If no app handles the URL, startActivity throws
                        // ActivityNotFoundException, which the empty catch absorbs, so the click
                        // does nothing.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(linkString)
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Reads the venue's trainer association rows on IO, hands them with an empty list to
     * addTrainers on IO, and then sets that list on a vertical trainer RecyclerView.
     */
    private fun updateTrainers(seminarVenueId: Int) {
        // trainers
        GlobalScope.launch(Dispatchers.Main) {
            val friendTrainerIds = withContext(Dispatchers.IO) {
                seminarVenueTrainersDao.getAllWithSeminarVenueId(seminarVenueId).toMutableList()
            }

            val trainerItems = mutableListOf<Trainer>()

            withContext(Dispatchers.IO) {
                addTrainers(friendTrainerIds, trainerItems)
            }

            view?.findViewById<RecyclerView>(R.id.rv_trainer)?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = SeminarTrainersAdapter(trainerItems, this@apply, this@SeminarDetailFragment)
            }
        }
    }

    /**
     * Shows the given materials in a popup list. It needs the fragment view with its root view,
     * since both lookups below are non-null asserted; with no context nothing is shown.
     */
    internal fun openMaterialDialog(seminarMaterials: List<SeminarMaterial>) {
        context?.run {
            val recyclerView = RecyclerView(this)

            val params = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            recyclerView.layoutParams = params

            val adapter = SeminarMaterialAdapter(context = this, materialManager = materialManager, dialogRoot = view?.findViewById(R.id.root)!!)
            adapter.items = seminarMaterials
            adapter.notifyDataSetChanged()

            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this)

            PopupDialog.Builder(this, view!!.findViewById(R.id.root))
                    .title(R.string.seminar_detail_material_title)
                    .customView(recyclerView)
                    .isCancelable(true)
                    .show()
        }
    }

    /**
     * Shows a confirm popup with the given title, body and button texts. Cancel re-enables the
     * book button, while the primary button leaves the button state to onActionClick.
     */
    internal fun openBookingOrCancelDialog(titleRes: Int, descriptionRes: Int,
                                          buttonRes: Int, onActionClick: () -> Unit) {
        context?.run {
            PopupDialog.Builder(this, view!!.findViewById(R.id.root))
                    .title(titleRes)
                    .body(descriptionRes)
                    .primaryButton(buttonRes) {
                        onActionClick()
                    }
                    .secondaryButton(android.R.string.cancel) {
                        view?.findViewById<Button>(R.id.seminar_book)?.isEnabled = true
                    }
                    .show()
        }
    }

    /**
     * Starts the selection on the IO dispatcher and delegates to the three-argument overload,
     * which takes the venue ids before the seminar id.
     */
    private fun openSelectSeminarDialog(seminarId: Int, seminarVenueIds: List<Int>, finishOnCancel: Boolean = false) {
        GlobalScope.launch(Dispatchers.IO) {
            openSelectSeminarDialog(seminarVenueIds, seminarId, finishOnCancel)
        }
    }

    private fun openQuestionDialog(seminarVenueId: Int) {
        context?.run {
            val commentField = EditText(this)
            // The field is 512 pixels high, and the length filter caps the question at 512
            // characters.
            val commentParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 512)
            commentField.layoutParams = commentParams
            commentField.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            commentField.gravity = Gravity.START
            commentField.filters = arrayOf(InputFilter.LengthFilter(512))
            commentField.isSingleLine = false
            commentField.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.kUsedGreyColor1))

            PopupDialog.Builder(this, view!!.findViewById(R.id.root))
                    .title(R.string.seminar_detail_comment_title)
                    .customView(commentField)
                    .primaryButton(R.string.seminar_detail_comment_button) {
                        // The send action gets the field, the context, this fragment and the venue
                        // id, and reads the typed text when it is invoked.
                        OpenQuestionDialogAction(commentField, this, this@SeminarDetailFragment, seminarVenueId).invoke()
                    }
                    .secondaryButton(android.R.string.cancel) {
                    }
                    .show()
        }
    }

    /**
     * Builds the status suffix for the venue description from the first customer seminar row of
     * that venue; with no row it returns an empty string.
     */
    private suspend fun getSeminarVenueStatusText(seminarVenueId: Int): String {
        val customerSeminars = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId }
        }

        if (customerSeminars.isEmpty()) {
            return ""
        }

        val customerSeminar = customerSeminars[0]

        // states: 1 marked, 2 booked, 3 waiting list, 4 finished, 5 canceled, 6 declined
        return when (customerSeminar.state) {
            1 -> " - ${context?.getString(R.string.seminar_detail_info_marked)}"
            2 -> {
                " - ${if (customerSeminar.approved == 0) {
                    context?.getString(R.string.seminar_detail_info_booked_unapproved)
                } else {
                    context?.getString(R.string.seminar_detail_info_booked_approved)
                }}"
            }
            3 -> {
                " - ${if (customerSeminar.approved == 0) {
                    context?.getString(R.string.seminar_detail_info_waiting_list_unapproved)
                } else {
                    context?.getString(R.string.seminar_detail_info_waiting_list_approved)
                }}"
            }
            4 -> " - ${context?.getString(R.string.seminar_detail_info_finished)}"
            5 -> " - ${context?.getString(R.string.seminar_detail_info_canceled)}"
            6 -> " - ${context?.getString(R.string.seminar_detail_info_declined)}"
            else -> ""
        }
    }

    /**
     * Both booked (2) and waiting list (3) count as booked, so a waiting-list place also affects
     * the book and mark buttons.
     */
    private suspend fun seminarVenueIsBooked(seminarVenueId: Int): Boolean {
        val customerSeminars = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter {
                it.seminarVenueId == seminarVenueId && (it.state == 2 || it.state == 3)
            }
        }
        return customerSeminars.isNotEmpty()
    }

    /**
     * A null seminar id, i.e. no venue row was found, counts as not booked.
     */
    private suspend fun seminarIsAlreadyBooked(seminarId: Int?): Boolean {
        if (seminarId == null) {
            return false
        }
        val otherSeminarVenues = withContext(Dispatchers.IO) {
            seminarVenuesDao.getAllWithSeminarId(seminarId)
        }

        // Stops at the first booked venue, each check reading all customer seminar rows again.
        otherSeminarVenues.forEach {
            val isBooked = seminarVenueIsBooked(it.id)
            if (isBooked) {       // we have already booked one seminarVenue of this seminar
                return true
            }
        }

        return false
    }

    /**
     * Read from a boolean resource; without a context it falls back to false.
     */
    private fun multipleBookingsAllowed(): Boolean {
        return context?.resources?.getBoolean(R.bool.multiple_seminar_bookings_allowed) ?: false
    }

    private suspend fun seminarVenueIsMarked(seminarVenueId: Int): Boolean {
        val customerSeminars = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && it.state == 1 }
        }
        return customerSeminars.isNotEmpty()
    }

    private suspend fun seminarVenueIsFinished(seminarVenueId: Int): Boolean {
        val customerSeminars = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && it.state == 4 }
        }
        return customerSeminars.isNotEmpty()
    }

    private suspend fun seminarVenueIsDeclined(seminarVenueId: Int): Boolean {
        val customerSeminars = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && it.state == 6 }
        }
        return customerSeminars.isNotEmpty()
    }

    /**
     * Treats any text with a < followed later by > as HTML, e.g. "a < b > c" matches on "< b >",
     * while "a < b" alone does not.
     */
    private fun containsHtml(value: String?) : Boolean {
        if(value == null) return false
        val regex = """<[^>]*>""".toRegex()
        return regex.containsMatchIn(value)
    }

    companion object {
        /**
         * Builds the arguments this fragment reads. A null seminarId leaves KEY_SEMINAR_ID out, so
         * getSeminarId falls back to the first venue; the venue ids are copied into an ArrayList
         * because the Bundle stores integer lists as ArrayList. KEY_FRAGMENT_BACK_TITLE is stored
         * but not read in this class.
         */
        fun bundle(seminarId: Int?, seminarVenueIds: List<Int>, parentName: String?) : Bundle {
            val bundle = Bundle()
            if (seminarId != null) {
                bundle.putInt("KEY_SEMINAR_ID", seminarId)
            }
            bundle.putIntegerArrayList("KEY_SEMINAR_VENUE_IDS", ArrayList(seminarVenueIds))
            bundle.putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            return bundle
        }
    }
}
