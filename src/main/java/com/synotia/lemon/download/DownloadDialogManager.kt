/*
 * Shows the popups around downloads: a progress popup for one asset, or a confirmation followed by
 * a progress popup for a list of assets. Each progress popup holds a DownloadView that the
 * progress callbacks update. Its cancel button stops the manager that runs that download, either
 * LemonDownloadManager or LemonDownloadAllManager. The open popup is kept in mmCurrentDialog so
 * that the finish callbacks can close it. Only one popup is tracked at a time.
 */
package com.synotia.lemon.download

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.synotia.lemon.R
import com.synotia.lemon.content.totalFileSize
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.view.DownloadView

class DownloadDialogManager(
        private val context: Context,
        private val downloadManager: LemonDownloadManager,
        internal val downloadAllManager: LemonDownloadAllManager) {

    private var mmCurrentDialog: PopupDialog? = null

    /**
     * Single-asset download. Whichever of the three result callbacks fires, the progress dialog
     * closes and onDownloadFinished runs. The dialog's cancel button stops the running download.
     * It always fetches the file, so an outdated stored copy is replaced.
     */
    fun download(item: Asset, rootView: ViewGroup, onDownloadFinished: () -> (Unit)) {
        var view = displayDownloadDialog(rootView, downloadTapAction())

        downloadManager.getContentOrDownload(item,
                true,
                { _ -> closeDialog(); onDownloadFinished() },
                { closeDialog(); onDownloadFinished() },
                { closeDialog(); onDownloadFinished() },
                downloadProgressListener(view))
    }

    fun download(items: List<Asset>, rootView: ViewGroup, onDownloadFinished: () -> (Unit)) {
        val size = items.totalFileSize

        // When offline, only an info popup with an OK button appears, and onDownloadFinished is
        // never called.
        if (Simple.isOnline(context)) {

            var message = context.getString(R.string.ask_download_all_info, Simple.formatBytes(size))

            PopupDialog.Builder(rootView.context, rootView)
                    .title(R.string.ask_download_all_title)
                    .body(message)
                    .primaryButton(R.string.ask_download_all_load) {

                        // The progress popup opens only after the user confirms. Declining runs
                        // the empty cancel action, so onDownloadFinished is not called.
                        val view = displayDownloadDialog(rootView, downloadViewCancelAction())

                        downloadAllManager.download(
                                items,
                                downloadAllProgress(view),
                                downloadAllFinished(onDownloadFinished)
                        )
                    }
                    .secondaryButton(R.string.button_cancel) {}
                    .show()

        } else {
            PopupDialog.Builder(rootView.context, rootView)
                    .title(R.string.alert_no_internet_title)
                    .body(R.string.alert_no_internet_info)
                    .primaryButton(R.string.button_ok) {}
                    .show()
        }

    }

    // region Download actions

    private fun downloadTapAction(): () -> Unit {
        return { downloadManager.cancelDownloadIfRunning() }
    }

    private fun downloadViewCancelAction(): () -> Unit {
        // LemonDownloadAllManager.cancel invokes the finish callback it was given, which is
        // downloadAllFinished, so cancelling also closes this popup and runs onDownloadFinished.
        return { downloadAllManager.cancel() }
    }

    private fun downloadProgressListener(view: DownloadView): (Long, Long) -> Unit = { current, max ->
        view.setProgress(current, max)
    }

    private fun downloadAllProgress(view: DownloadView): (Long, Long) -> Unit = { current, max ->
        view.setProgress(current, max)
    }

    /**
     * Both the normal end of a list download and its cancellation arrive here.
     */
    private fun downloadAllFinished(onDownloadFinished: () -> (Unit)): () -> Unit = {
        closeDialog()
        onDownloadFinished()
    }

    // endregion

    private fun displayDownloadDialog(rootView: ViewGroup, onDownloadCanceled: () -> Unit): DownloadView {

        // The dialogs take the screen's theme from the view they are shown in.
        val view = DownloadView(rootView.context)
        // The view fills the popup's width, wraps its height and is centred in its parent.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        view.layoutParams = params

        // The reference is kept for closeDialog. Opening another popup before closing this one
        // overwrites it, so the earlier popup can no longer be closed from here.
        mmCurrentDialog = PopupDialog.Builder(rootView.context, rootView)
                .title(R.string.download_title)
                .customView(view)
                .isCancelable(false)
                .secondaryButton(R.string.download_cancel) { onDownloadCanceled() }
                .show()

        return view
    }

    internal fun closeDialog() {
        mmCurrentDialog?.close()
        // Clearing the field makes a second closeDialog call do nothing, for example when both a
        // cancel and a finish callback fire.
        mmCurrentDialog = null
    }
}
