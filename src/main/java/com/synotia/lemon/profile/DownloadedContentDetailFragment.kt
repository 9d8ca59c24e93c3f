/*
 * Shows the details of one downloaded asset and lets the user delete its cached file. The
 * arguments carry the asset id and, optionally, the total size of all downloads. After the view is
 * created, loadAsset fetches the asset and its user content off the main thread into the asset and
 * userContent fields. It then calls setupUI on the main thread, which reads those fields to fill
 * the header, thumbnail, title and specs. The delete button asks for confirmation, then removes
 * the cached file and navigates back.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.databinding.FragmentDownloadedContentDetailBinding
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.util.DateFormatUtil
import com.synotia.lemon.util.toLocalTimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class DownloadedContentDetailFragment : BaseFragment() {

    /**
     * Set in onCreateView; setupUI returns early while this is null.
     */
    private var binding: FragmentDownloadedContentDetailBinding? = null

    private val cacheManager: CacheManager by inject()
    private val lemonNavigator: LemonNavigator by inject()

    internal var asset: Asset? = null
    internal var userContent: UserContent? = null
    internal val contentRepository: ContentRepository by inject()

    companion object {

        private const val ARG_ASSET = "ARG_ASSET"
        private const val ALL_DOWNLOADED_ASSETS_SIZE = "ALL_DOWNLOADED_ASSETS_SIZE"

        // The size is stored only when it is non-null. When it is absent, setupUI reads 0 through
        // Bundle.getLong and shows 0 bytes.
        fun bundleForArgs(assetId: Int, allDownloadedAssetsSize: Long?): Bundle {
            return Bundle().apply {
                putInt(ARG_ASSET, assetId)
                allDownloadedAssetsSize?.let {
                    putLong(ALL_DOWNLOADED_ASSETS_SIZE, it)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        return FragmentDownloadedContentDetailBinding.inflate(inflater, container, false).apply { binding = this }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAsset {
            setupUI()
        }
    }

    private fun loadAsset(onAssetLoaded: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Without arguments both fields stay null, so the check below skips setupUI.
                val args = arguments ?: return@withContext
                asset = contentRepository.assetById(args.getInt(ARG_ASSET))
                userContent = asset?.let { contentRepository.getUserContentForAsset(it) }
            }
            // GlobalScope is not tied to the fragment's lifecycle, so the fragment may have been
            // removed before loading finishes. Building the UI is skipped in that case and when no
            // asset matched the id.
            if (asset != null && isAdded) {
                onAssetLoaded()
            }
        }
    }

    private fun setupUI() {
        val binding = binding ?: return

        // On this single-asset screen the header's bulk delete and load buttons are disabled, and
        // the learning-progress control is hidden and disabled. Only the used-space label is
        // filled.
        binding.contentHeaderInclude.profileDeleteAllButton.isEnabled = false
        binding.contentHeaderInclude.profileLoadAllButton.isEnabled = false
        binding.contentHeaderInclude.profileRemoveLearningProgress.visible(false)
        binding.contentHeaderInclude.profileRemoveLearningProgress.isEnabled = false
        arguments?.let {
            val allDownloadedAssetsSize = it.getLong(ALL_DOWNLOADED_ASSETS_SIZE)
            binding.contentHeaderInclude.usedSpace.text = Simple.formatBytes(allDownloadedAssetsSize)
        }

        // Holds a local non-null copy of the asset so the click listener below captures a fixed
        // value.
        val asset = asset ?: return

        binding.contentDetailDeleteButton.setOnClickListener {
            askToDeleteContent(asset)
        }

        val thumbnailUrl = asset.thumbnailUrl
        // An asset without a thumbnail URL hides the image view instead of loading into it.
        if (thumbnailUrl == null) {
            binding.contentThumbnail.visible(false)
        } else {
            GlideApp.with(this).load(thumbnailUrl).centerInside().into(binding.contentThumbnail)
        }

        // For example, a title "Intro" and info "Part 1" show as "Intro | Part 1".
        binding.contentTitle.text = asset.contentTitle + " | " + asset.contentInfo

        binding.contentSpecs.setData(asset.contentType, asset.fileDuration, asset.fileSize, null)
        binding.contentSpecs.setCustomLabelText(getString(R.string.file), null, null, getString(R.string.seen))
        // The seen date is converted to the local time zone before formatting. The label is empty
        // when there is no user content or no seen date.
        binding.contentSpecs.setCustomStateText(userContent?.seenDate?.toLocalTimeZone()?.let { DateFormatUtil.format(it) } ?: "", false)
    }

    private fun askToDeleteContent(asset: Asset) {
        // The dialog is attached to a container in the host activity. If that container is
        // missing, no dialog appears and nothing is deleted.
        val root = activity?.findViewById<FrameLayout>(com.synotia.kevb.R.id.dialogRoot)
        if (root != null) {
            PopupDialog.Builder(requireContext(), root)
                    .title(R.string.alert_settings_delete_title)
                    .body(R.string.alert_settings_delete_info)
                    .primaryButton(R.string.button_ok) { deleteContent(asset) }
                    .secondaryButton(R.string.button_cancel) {}
                    .show()
        }
    }

    /**
     * Only the cached file is removed; the user then leaves this screen instead of it being
     * refreshed.
     */
    private fun deleteContent(asset: Asset) {
        cacheManager.deleteCachedFile(asset)
        lemonNavigator.onBackPressed()
    }
}
