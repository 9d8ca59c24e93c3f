/*
 * Requests approval for the shown asset, then opens the offline dialog on the main thread if the
 * answer reports offline storage.
 */
package com.synotia.lemon.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ContentDetailFragment.requestContentApproval() {
    val answer = networkManager.requestContentApproval(null, asset.id.toString())

    withContext(Dispatchers.Main) {
        if (answer?.status == "SAVED_TO_OFFLINE_STORE") openOfflineDialog()
    }
}
