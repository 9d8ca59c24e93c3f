/*
 * Lists the downloaded content largest first with the total space it uses, and offers actions to
 * download everything missing, delete every cached file, or remove learning progress on the
 * server. Cache queries and deletion run on the IO dispatcher inside GlobalScope coroutines, and
 * the results come back on the main thread to update the view binding. updateContentsIfChanged is
 * the shared refresh path: it runs after the view is created, on every resume, and after a
 * download or delete-all finishes. Network actions first pass checkOnline, which shows a
 * no-internet popup and stops them when offline.
 */
package com.synotia.lemon.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.isMissingContent
import com.synotia.lemon.databinding.FragmentProfileManageContentBinding
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.util.isTablet

import org.koin.android.ext.android.inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ManageContentFragment : BaseFragment() {

    /**
     * Set in onCreateView and read only through null-safe calls, so a coroutine that finishes
     * without a view leaves the UI untouched.
     */
    private var binding: FragmentProfileManageContentBinding? = null

    private val downloadDialogManager: DownloadDialogManager by inject()
    internal val cacheManager: CacheManager by inject()
    private val networkState: NetworkState by inject()
    private val networkManager: NetworkManager by inject()
    internal val lemonNavigator: LemonNavigator by inject()

    /**
     * Total byte count of the list last shown, used to skip rebuilding the adapter when nothing
     * changed.
     */
    private var bytesUsed: Long? = null

    /**
     * Throws when there is no activity, so every caller either checks activity first or runs on
     * requireActivity.
     */
    private val dialogRoot: ViewGroup
        get() {
            val activity = activity
                    ?: throw IllegalAccessException("Dialog view can not be accessed when activity is null!")
            return activity.findViewById(com.synotia.kevb.R.id.dialogRoot)
        }

    /**
     * Refreshing here picks up content changes made while another screen was in front.
     */
    override fun onResume() {
        super.onResume()
        updateContentsIfChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {

        val fragment = FragmentProfileManageContentBinding.inflate(inflater, container, false).also {
            binding = it
        }
        return fragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared so this new view always gets its list built, even when the total matches the
        // value from an earlier view.
        bytesUsed = null
        setupUI()
        updateContentsIfChanged()
    }

    private fun setupUI() {
        with(binding ?: return) {
            recyclerView.run {
                layoutManager = LinearLayoutManager(this@ManageContentFragment.context)
            }
            // Tablet layouts hold the buttons directly and fill their parent with no top margin;
            // other layouts hold them in the included header.
            if (isTablet()) {
                profileLoadAllButton?.setOnClickListener { downloadAll() }
                profileDeleteAllButton?.setOnClickListener { deleteAll() }
                profileRemoveLearningProgress?.setOnClickListener { onRemoveProgress() }
                with(root) {
                    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    params.topMargin = 0
                    layoutParams = params
                }
            } else {
                contentHeaderInclude?.profileLoadAllButton?.setOnClickListener { downloadAll() }
                contentHeaderInclude?.profileDeleteAllButton?.setOnClickListener { deleteAll() }
                contentHeaderInclude?.profileRemoveLearningProgress?.setOnClickListener { onRemoveProgress() }
            }
        }
    }

    private fun downloadAll() {
        // Runs only when online; the uncached list is read off the main thread before the download
        // dialog gets it with a refresh callback.
        if(checkOnline()) GlobalScope.launch(Dispatchers.Main) {
            val unCachedItems = withContext(Dispatchers.IO) {
                cacheManager.notCachedAssets()
            }
            // The fragment can lose its activity during the IO step, and dialogRoot would then
            // throw.
            if (activity == null) return@launch
            downloadDialogManager.download(unCachedItems, dialogRoot) { updateContentsIfChanged() }
        }
    }

    /**
     * Nothing is deleted until the user presses the confirm button; the refresh then runs after
     * the IO deletion completes.
     */
    private fun deleteAll() {
        val activity = requireActivity()
        activity.openDeleteAllDialog {
            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    cacheManager.deleteAllCachedFiles()
                }
                updateContentsIfChanged()
            }
        }
    }

    /**
     * Cancel only closes the popup; the listener runs from the primary button alone.
     */
    private fun Activity.openDeleteAllDialog(deleteFinishedListener: () -> Unit) {
        PopupDialog.Builder(this, dialogRoot)
                .title(getString(R.string.ask_delete_all_title))
                .body(getString(R.string.ask_delete_all_info))
                .primaryButton(R.string.ask_delete_all_button) { deleteFinishedListener() }
                .secondaryButton(R.string.button_cancel) {}
                .show()
    }

    private fun onRemoveProgress() {
        if(checkOnline()) {
            Timber.d("----- removeProgress")
            // The server call runs in the background with no refresh and no result shown to the
            // user.
            GlobalScope.launch(Dispatchers.IO) { networkManager.removeLearningProgress() }
        }
    }

    /**
     * Keeps only cached assets with content present and sorts them largest first; a null fileSize
     * counts as 0 in the total. Example: sizes 300, null and 100 sort as 300, 100, null, for a
     * total of 400.
     */
    internal fun updateContentsIfChanged() {
        GlobalScope.launch(Dispatchers.Main){
            val cached = withContext(Dispatchers.IO){
                cacheManager.cachedAssets().filter { !it.isMissingContent() }
            }.sortedByDescending { it.fileSize }
            val localBytes = cached.fold(0L) { sum, asset -> sum + (asset.fileSize ?: 0) }
            // bytesUsed is null only before the first pass on each view, so the list is always
            // built once per view.
            // After that, the adapter is rebuilt only when the total byte count differs from the
            // last shown value.
            if (bytesUsed == null || localBytes != bytesUsed) {
                bytesUsed = localBytes
                // The lambda reads bytesUsed when the item is clicked, not when the adapter is
                // built.
                with(ManageAssetsAdapter(cached) { asset: Asset ->
                    // The detail screen shows the content and deletes it after a confirmation.
                    lemonNavigator.navigateToDownloadedContentDetailFragment(asset, bytesUsed)
                }) {
                    // Passing true lets the RecyclerView drop and recycle the old adapter's views.
                    binding?.recyclerView?.swapAdapter(this, true)
                }
                binding?.usedSpace?.text = Simple.formatBytes(localBytes)
            }
            // Button states are updated on every pass, even when the list was not rebuilt.
            val notCachedAssets = withContext(Dispatchers.IO){
                cacheManager.notCachedAssets()
            }
            binding?.profileLoadAllButton?.isEnabled = notCachedAssets.isNotEmpty()
            binding?.profileDeleteAllButton?.isEnabled = cached.isNotEmpty()
        }
    }

    /**
     * Returns false when offline and shows the popup only if an activity is attached; with no
     * activity it returns false without showing anything.
     */
    private fun checkOnline(): Boolean {
        if (!networkState.isOnline()) {
            val activity = activity ?: return false
            PopupDialog.Builder(activity, dialogRoot)
                    .title(R.string.alert_no_internet_title)
                    .body(R.string.alert_no_internet_info)
                    .primaryButton(R.string.button_ok) {}
                    .show()
            return false
        }
        return true
    }
}
