package com.synotia.lemon.seminar.material

import android.view.ViewGroup
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.SeminarMaterial
import timber.log.Timber

/**
 * Handles tapping on material, either be, navigating to course,
 * navigating to a content or downloading a content
 */
class MaterialManager (
    private val cacheManager: CacheManager,
    private val lemonAssetNavigator: LemonAssetNavigator,
    private val lemonNavigator: LemonNavigator,
    private val downloadDialogManager: DownloadDialogManager
) {

	/**
	 * Course materials skip building an asset and the cache check entirely; they are opened by
	 * course id with an empty file name.
	 */
	fun openMaterial(seminarMaterial: SeminarMaterial, dialogRoot: ViewGroup) {
		// Material is a course asset
		if (seminarMaterial.courseId != null) {
			lemonAssetNavigator.navigateToAsset(dialogRoot, "", seminarMaterial.courseId!!, null, null, true, null, false, dialogRoot.resources)
			return
		}

		// Build up an asset. Content ids can be null, then -1 is used
		val asset = Asset(
			seminarMaterial.contentId ?: -1,
			seminarMaterial.contentFilename,
			null, null, null, null, null, null, null,
			ContentType.fromInt(seminarMaterial.contentType),
			seminarMaterial.contentType,
			seminarMaterial.contentUrl,
			seminarMaterial.contentFilename,
			null, null,
			seminarMaterial.createdDate,
			0,
			null,
			seminarMaterial.fileSize,
			seminarMaterial.modifiedDate,
			null,
			seminarMaterial.fileDuration?.toString(), // String representing file duration
			seminarMaterial.visible == 1,
			false,
			null,
			false, false, false,
			null, null, null, null, null, null, null,
			false, false,
			0, 0, 0
		)

		// Open the material directly if it is cached and not outdated or has a content id
		if (cacheManager.isCachedButNotOutdated(asset) || seminarMaterial.contentId != null) {
			// Any material with a content id is shown whatever its cache state, so the download
			// dialog only appears for material without an id that is missing or outdated in the
			// cache. After a download, showMaterial runs from the dialog's callback.
			showMaterial(asset, dialogRoot)
		} else {
			// User has to download the material first
			downloadDialogManager.download(asset, dialogRoot) { showMaterial(asset, dialogRoot) }
		}
	}

	/**
	 * -1 is the value openMaterial uses when there is no content id. Any other id goes to the
	 * asset navigator, so the content-type branch below only handles material without an id.
	 */
	private fun showMaterial(asset: Asset, dialogRoot: ViewGroup) {
		// Content id is present, navigate to the asset
		if (asset.id != -1) {
			lemonAssetNavigator.navigateToAsset(dialogRoot, asset.contentFileName, asset.id, null, null, false, null, false, dialogRoot.resources)
			return
		}

		// Otherwise open it depending on its content type
		when (asset.contentType) {
			ContentType.FEEDBACK -> lemonNavigator.navigateToContentFeedback(asset, null, asset.contentTitle)
			// LINK material must carry a contentUrl, or the !! throws here.
			ContentType.LINK -> lemonNavigator.navigateToContentLink(asset.contentUrl!!)
			ContentType.PDF -> {
				// If no file can be created for the asset, nothing opens and nothing is logged.
				val file = cacheManager.createFile(asset) ?: return
				lemonNavigator.navigateToContentPdf(file, 0, null, 0, asset.contentTitle, asset.comment)
			}
			ContentType.VIDEO, ContentType.AUDIO -> lemonNavigator.navigateToContentAudioVideo(asset, null, null, asset.streamingUrl != null, asset.streamingUrl)
			ContentType.WBT -> lemonNavigator.navigateToContentWBT(asset, null, asset.contentTitle)
			ContentType.DOWNLOAD -> lemonNavigator.navigateToContentDownload(asset)
			else -> Timber.e("Could not open material for type $${asset.contentType}.")
		}
	}
}
