/*
 * Checks the support form. A message sent from the profile and one sent for a content both reach
 * the backend's supportEntries table, and an empty message is rejected on the form. send fills the
 * form, confirms the thanks popup and waits for the form to close, so several messages can be sent
 * in a row.
 */
package com.synotia.lemon.support

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonArray
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.ScreenTest
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.navigation.TAG_PROFILE
import com.synotia.lemon.navigation.TAG_SUPPORT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SupportTest : ScreenTest() {

    @Test
    fun supportEntriesFromTheProfileAndFromAContentReachTheBackend() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToProfile()
        lemon.screen(TAG_PROFILE).find<View>(R.id.profile_support_button).performClick()
        send(lemon, "The video does not start")

        koin<LemonNavigator>().navigateToSupport(11, "Basics", "Step 1")
        // The title joins the two texts given to the navigator with " | ".
        assertEquals("Basics | Step 1", lemon.screen(TAG_SUPPORT).find<TextView>(R.id.support_title).text)
        send(lemon, "Page 3 is empty")

        val entries = supportEntries().map { it.asJsonObject }
        assertEquals(listOf("1", "2"), entries.map { it.get("type").asString })
        assertEquals(listOf("The video does not start", "Page 3 is empty"), entries.map { it.get("comment").asString })
        // The profile entry has no content, so its contentId is JSON null; the content entry
        // stores 11.
        assertTrue(entries[0].get("contentId").isJsonNull)
        assertEquals("11", entries[1].get("contentId").asString)
    }

    @Test
    fun anEmptyMandatoryFieldIsMarkedAndNothingIsSent() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToSupport()
        val form = lemon.screen(TAG_SUPPORT)
        waitUntil { form.view?.findViewById<View>(R.id.support_send) != null }
        form.find<View>(R.id.support_send).performClick()
        // The error is set on the field at once, and no row reaches the backend.
        assertEquals(string(R.string.support_mandatory_field), field(form.requireView()).error)
        assertEquals(0, supportEntries().size())
    }

    private fun send(lemon: LemonActivity, text: String) {
        val form = lemon.screen(TAG_SUPPORT)
        waitUntil { form.view?.findViewById<View>(R.id.support_send) != null }
        field(form.requireView()).setText(text)
        form.find<View>(R.id.support_send).performClick()
        val dialogRoot = lemon.findViewById<ViewGroup>(R.id.dialogRoot)
        waitUntil { popupTitle(lemon) == string(R.string.leave_a_comment_thanks_title) }
        tapPopup(dialogRoot)
        // Waiting for the form to leave lets the next send find a fresh form.
        waitUntil { lemon.supportFragmentManager.findFragmentByTag(TAG_SUPPORT) == null }
    }

    /**
     * The field is found by position: the layout's second child, then that child's third child.
     * Reordering the layout breaks this lookup.
     */
    private fun field(form: View): EditText =
        (form.findViewById<LinearLayout>(R.id.support_layout).getChildAt(1) as ViewGroup).getChildAt(2) as EditText

    private fun supportEntries(): JsonArray = rows("supportEntries")
}
