/*
 * Exercises the seminar screens against the test backend: the folder overview and a folder's place
 * and date filters. It also covers the detail screen with booking, waiting list, notes, questions
 * and materials, and the lists of finished and booked seminars. Each test starts signed in, opens
 * a screen through the LemonNavigator, finds it by tag and waits for loaded data. pickVenue,
 * titles and items read the venue dialog, grid titles and spinner entries that the assertions
 * compare.
 */
package com.synotia.lemon.seminar

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.ScreenTest
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.navigation.TAG_COURSE
import com.synotia.lemon.navigation.TAG_SEMINAR
import com.synotia.lemon.navigation.TAG_SEMINAR_DETAIL
import com.synotia.lemon.navigation.TAG_SEMINAR_FOLDER
import com.synotia.lemon.network.NetworkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SeminarTest : ScreenTest() {

    @Test
    fun overviewShowsFoldersAndAFolderItsComingSeminarsFilteredByPlaceAndDate() {
        val lemon = start("ben@example.com", "ben12345")
        koin<LemonNavigator>().navigateToSeminars()
        val folders = lemon.screen(TAG_SEMINAR).find<RecyclerView>(R.id.seminar_grid)
        // Two folders come back from the backend, in this order.
        waitUntil { titles(folders) == listOf("Sales", "Online") }

        folders.getChildAt(0).performClick()
        val folder = lemon.screen(TAG_SEMINAR_FOLDER)
        val seminars = folder.find<RecyclerView>(R.id.seminar_grid)
        val places = folder.find<Spinner>(R.id.spinner_location)
        val dates = folder.find<Spinner>(R.id.spinner_date)
        // The place spinner's three entries are the all option plus two places. Waiting for the
        // count keeps the next assertions from reading a half-filled adapter.
        waitUntil { titles(seminars) == listOf(string(R.string.seminar_mandatory_prefix) + " Sales seminar") && places.count == 3 }
        assertEquals(listOf(string(R.string.seminar_filter_option_all_location), "Berlin", "Munich"), items(places))
        // Each date reads as from plus day.month.year, one per coming venue date.
        assertEquals(listOf(string(R.string.seminar_filter_option_all_dates), "from 04.05.2030", "from 08.06.2030"), items(dates))

        // A place alone hands the detail only its own venue, so no venue is asked for.
        places.setSelection(2)
        // Index 2 is Munich, so the date list shrinks to the all option and Munich's one date.
        waitUntil { items(dates).size == 2 }
        seminars.getChildAt(0).performClick()
        waitUntil { lemon.screen(TAG_SEMINAR_DETAIL).find<TextView>(R.id.seminar_venue_description).text.contains("Munich") }
        lemon.back(TAG_SEMINAR_DETAIL)
        // Going back to all places restores both dates.
        places.setSelection(0)
        waitUntil { items(dates).size == 3 }

        // A date keeps its own venue, and only that venue's place is left to pick.
        dates.setSelection(2)
        // Index 2 is the Munich date, so the places narrow to the all option and Munich while the
        // seminar stays in the grid.
        waitUntil { items(places) == listOf(string(R.string.seminar_filter_option_all_location), "Munich") }
        assertEquals(1, seminars.childCount)
        // Munich is now at index 1; picking it keeps only its own date.
        places.setSelection(1)
        waitUntil { items(dates).size == 2 }
        assertEquals(listOf(string(R.string.seminar_filter_option_all_dates), "from 08.06.2030"), items(dates))
        assertEquals(1, seminars.childCount)

        // The online folder leaves out the webinar date that is over.
        lemon.back(TAG_SEMINAR_FOLDER)
        val overview = lemon.screen(TAG_SEMINAR).find<RecyclerView>(R.id.seminar_grid)
        // The overview is laid out again after going back, so its rows are awaited before the
        // second folder is clicked.
        waitUntil { overview.childCount == 2 }
        overview.getChildAt(1).performClick()
        val online = lemon.screen(TAG_SEMINAR_FOLDER)
        waitUntil { titles(online.find(R.id.seminar_grid)) == listOf("Product webinar") }
        assertEquals(listOf(string(R.string.seminar_filter_option_all_location), "Online"), items(online.find(R.id.spinner_location)))
        // Two entries: the all option and the one webinar date still to come.
        assertEquals(2, items(online.find(R.id.spinner_date)).size)
    }

    @Test
    fun detailAsksForAVenueThenBooksCancelsNotesAndSendsAQuestion() {
        val lemon = start("ben@example.com", "ben12345")
        // Two venue ids, so the detail first asks which venue to show.
        koin<LemonNavigator>().navigateToSeminarDetail(1, listOf(1, 2), "Sales")
        val detail = lemon.screen(TAG_SEMINAR_DETAIL)
        val root = detail.find<ViewGroup>(R.id.root)
        pickVenue(root, 0)
        // One free place is left at the first venue, which the booking below takes.
        waitUntil { detail.find<TextView>(R.id.seminar_available_participants).text == "1" }
        waitUntil { detail.find<TextView>(R.id.seminar_venue_description).text.contains("Berlin - Training centre") }
        val trainers = detail.find<RecyclerView>(R.id.rv_trainer)
        waitUntil { trainers.childCount == 1 }
        assertEquals("Tina Trainer", trainers.getChildAt(0).findViewById<TextView>(R.id.seminar_trainer_name).text)

        // Booking takes the last place; cancelling gives it back.
        val book = detail.find<Button>(R.id.seminar_book)
        waitUntil { book.isEnabled }
        book.performClick()
        tapPopup(root)
        waitUntil { book.text == string(R.string.seminar_detail_button_cancel) && book.isEnabled }
        // The free places are read back from the backend through NetworkManager, not from the
        // screen.
        assertEquals(0, koin<NetworkManager>().getFreePlacesInSeminar(1))
        book.performClick()
        tapPopup(root)
        waitUntil { book.text == string(R.string.seminar_detail_button_book) }
        // Cancelling returns the place, back to 1.
        assertEquals(1, koin<NetworkManager>().getFreePlacesInSeminar(1))

        // The other date: note and un-note it.
        detail.find<Button>(R.id.seminar_change_date).also { waitUntil { it.isEnabled } }.performClick()
        // Changing the date reopens the venue dialog; row 1 is the Munich venue.
        pickVenue(root, 1)
        waitUntil { detail.find<TextView>(R.id.seminar_venue_description).text.contains("Munich") }
        val mark = detail.find<Button>(R.id.seminar_mark)
        waitUntil { mark.isEnabled }
        // Marking needs no confirmation; the button text flips each time.
        mark.performClick()
        waitUntil { mark.text == string(R.string.seminar_detail_button_unmark) }
        mark.performClick()
        waitUntil { mark.text == string(R.string.seminar_detail_button_mark) }

        // A question to the trainer.
        detail.find<Button>(R.id.seminar_trainer_question).performClick()
        (root.findViewById<ViewGroup>(R.id.dialogCustomLayout).getChildAt(0) as EditText).setText("Is there parking?")
        // The question text goes into the dialog's first custom child, an EditText, before
        // confirming.
        tapPopup(root)
        // This title confirms the question was sent; the backend's seminarQuestions table must
        // then hold one row with the text.
        waitUntil { root.findViewById<TextView>(R.id.dialogTitle)?.text == string(R.string.seminar_detail_comment_send_title) }
        waitUntil { rows("seminarQuestions").size() == 1 }
        assertEquals("Is there parking?", rows("seminarQuestions")[0].asJsonObject.get("comment").asString)
    }

    @Test
    fun aFullVenueGivesAWaitingPosition() {
        val anna = start("anna@example.com", "anna1234")
        // One venue id, so the detail opens without the venue dialog.
        koin<LemonNavigator>().navigateToSeminarDetail(1, listOf(1), "")
        anna.screen(TAG_SEMINAR_DETAIL).let { detail ->
            val book = detail.find<Button>(R.id.seminar_book)
            waitUntil { book.isEnabled }
            book.performClick()
            tapPopup(detail.find(R.id.root))
            waitUntil { book.text == string(R.string.seminar_detail_button_cancel) }
        }
        // The first activity is finished before the second account starts its own.
        anna.finish()

        val ben = start("ben@example.com", "ben12345")
        koin<LemonNavigator>().navigateToSeminarDetail(1, listOf(1), "")
        val detail = ben.screen(TAG_SEMINAR_DETAIL)
        // No place is left, yet booking stays enabled.
        waitUntil { detail.find<TextView>(R.id.seminar_available_participants).text == "0" && detail.find<Button>(R.id.seminar_book).isEnabled }
        detail.find<Button>(R.id.seminar_book).performClick()
        tapPopup(detail.find(R.id.root))
        waitUntil { detail.find<Button>(R.id.seminar_book).text == string(R.string.seminar_detail_button_cancel) }
        // The backend puts the second booking at waiting position 1.
        assertEquals(1, koin<NetworkManager>().getWaitingPositionInSeminar(1))
        ben.back(TAG_SEMINAR_DETAIL)
        // Reopening the detail shows the waiting position loaded from the backend.
        koin<LemonNavigator>().navigateToSeminarDetail(1, listOf(1), "")
        val again = ben.screen(TAG_SEMINAR_DETAIL)
        waitUntil { again.find<TextView>(R.id.seminar_waiting_list).text == "1" }
    }

    @Test
    fun myListsAndMaterials() {
        val lemon = start("ben@example.com", "ben12345")
        koin<LemonNavigator>().navigateToSeminars()
        val overview = lemon.screen(TAG_SEMINAR)
        // Only the finished list has entries at first, so booked and noted stay disabled.
        waitUntil { overview.find<Button>(R.id.button_finished).isEnabled }
        assertFalse(overview.find<Button>(R.id.button_booked).isEnabled)
        assertFalse(overview.find<Button>(R.id.button_noted).isEnabled)
        overview.find<Button>(R.id.button_finished).performClick()
        waitUntil { titles(lemon.screen(TAG_SEMINAR_FOLDER).find(R.id.seminar_grid)) == listOf("Product webinar") }
        lemon.back(TAG_SEMINAR_FOLDER)

        // Booking a date puts its seminar into "booked".
        koin<LemonNavigator>().navigateToSeminarDetail(1, listOf(2), "")
        // Booking venue 2 puts its seminar on the booked list, which is checked at the end.
        val detail = lemon.screen(TAG_SEMINAR_DETAIL)
        val book = detail.find<Button>(R.id.seminar_book)
        waitUntil { book.isEnabled }
        book.performClick()
        tapPopup(detail.find(R.id.root))
        waitUntil { book.text == string(R.string.seminar_detail_button_cancel) }

        // Its materials: the course opens.
        val materials = detail.find<Button>(R.id.seminar_materials)
        waitUntil { materials.isEnabled }
        materials.performClick()
        // The materials dialog lists its entries in a RecyclerView inside the dialog's custom
        // layout.
        val list = detail.find<ViewGroup>(R.id.root).findViewById<ViewGroup>(R.id.dialogCustomLayout).getChildAt(0) as RecyclerView
        waitUntil { list.childCount == 2 }
        // The course row is found by its text, so row order does not matter.
        val course = (0 until 2).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.seminar_material_text).text == "Basics course | Course" }
        course.performClick()
        // Getting the course screen by its tag is the check that the course opened.
        lemon.screen(TAG_COURSE)
        lemon.back(TAG_COURSE)
        lemon.back(TAG_SEMINAR_DETAIL)

        // Navigating to the overview again makes its buttons reflect the new booking.
        koin<LemonNavigator>().navigateToSeminars()
        val again = lemon.screen(TAG_SEMINAR)
        waitUntil { again.find<Button>(R.id.button_booked).isEnabled }
        again.find<Button>(R.id.button_booked).performClick()
        waitUntil { titles(lemon.screen(TAG_SEMINAR_FOLDER).find(R.id.seminar_grid)) == listOf(string(R.string.seminar_mandatory_prefix) + " Sales seminar") }
    }

    /** Picks a row in the venue dialog and confirms it. */
    private fun pickVenue(root: ViewGroup, row: Int) {
        // The dialog title is awaited first, then both venue rows, before a row is clicked and
        // confirmed.
        waitUntil { root.findViewById<TextView>(R.id.dialogTitle)?.text == string(R.string.seminar_detail_select_location) }
        val venues = root.findViewById<ViewGroup>(R.id.dialogCustomLayout).getChildAt(0) as RecyclerView
        waitUntil { venues.childCount == 2 }
        venues.getChildAt(row).performClick()
        tapPopup(root)
    }

    /**
     * Only rows laid out on screen are read.
     */
    private fun titles(grid: RecyclerView): List<String> =
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_asset_title).text.toString() }

    /**
     * Reads the adapter, so every entry counts, not only the one shown.
     */
    private fun items(spinner: Spinner): List<String> =
        (0 until spinner.count).map { spinner.adapter.getItem(it).toString() }
}
