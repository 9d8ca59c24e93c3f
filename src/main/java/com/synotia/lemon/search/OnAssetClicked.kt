/*
 * Handles a tap on a search result: a locked item shows a popup instead of opening. Otherwise the
 * document or course is loaded on the IO dispatcher and passed to the asset navigator, then the
 * search view closes.
 */
package com.synotia.lemon.search

import android.content.Context
import android.widget.EditText
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.util.hideKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchView.onAssetClicked(
        isLocked: Boolean,
        context: Context,
        isCourse: Boolean,
        docId: Int,
        referenceId: Int?
) {
    if (isLocked) {
        findViewById<EditText>(R.id.et_view_search).clearFocus()
        hideKeyboard(context, this)

        PopupDialog.Builder(context, findViewById(R.id.root))
            .title(R.string.dialog_search_item_locked_title)
            .body(R.string.dialog_search_item_locked_description)
            .primaryButton(R.string.button_ok) {}
            .show()
        return
    }
    val asset: Content

    // isCourse picks loadCourse or loadAsset for the same docId; a null result from either ends
    // the click silently, opening nothing.
    if (!isCourse) {
        asset = withContext(Dispatchers.IO) { SearchTools.loadAsset(this@onAssetClicked, docId) } ?: return
    } else {
        asset = withContext(Dispatchers.IO) { SearchTools.loadCourse(this@onAssetClicked, docId) } ?: return
    }
    (context as? LemonActivity)?.let { activity ->
        lemonAssetNavigator.navigateToAsset(
                activity.findViewById(com.synotia.kevb.R.id.dialogRoot),
                context.getString(R.string.search_title),
                asset.id,
                isCourse = isCourse,
                referenceId = referenceId,
                resources = activity.resources)
        // close() runs only inside let, so a context that isn't a LemonActivity leaves the search
        // view open.
        close()
    }
}
