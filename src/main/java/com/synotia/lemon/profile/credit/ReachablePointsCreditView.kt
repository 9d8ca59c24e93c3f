/*
 * Builds a credit panel that shows the current points, the points still reachable from local
 * content and the points collected as reported by the server. On construction it inflates its
 * layout and starts two background jobs. One sums open points from the asset, content-finished,
 * course and certificate DAOs. The other asks NetworkManager for the collected total. Each job
 * switches back to the main thread to hide its progress placeholder and fill in its value. Both
 * jobs are kept in fields so that they can be cancelled when the view leaves the window.
 */
package com.synotia.lemon.profile.credit

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("SetTextI18n")
class ReachablePointsCreditView(context: Context,
                                private val networkManager: NetworkManager,
                                private val assetDao: AssetDao,
                                private val finishedDao: ContentFinishedDao,
                                private val courseDao: CourseDao,
                                private val certificateDao: CertificateDao,
                                private val clientConfig: ClientConfig,
                                currentPoints: Int,
                                onRedeemClicked: () -> Unit = {},
                                onPointsOverviewClicked: () -> Unit,
                                redeemPointsEnabled: Boolean
                                ) : FrameLayout(context) {

	// Holds the running summing job so that a new call or detaching can cancel it; the field below
	// does the same for the network job.
	private var mmCalculateAvailablePointsJob: Job? = null
	private var mmCollectedPointsJob: Job? = null

	init {
		inflate(context, R.layout.view_credit_reachable_points, this)

		// Both jobs start before the static views are filled, and their results arrive later on
		// the main thread, so the two placeholders stay visible until then.
		calculateAvailablePoints()
		fetchCollectedPoints()

		findViewById<TextView>(R.id.points).text = currentPoints.toString()

		findViewById<Button>(R.id.points_overview).setOnClickListener {
			onPointsOverviewClicked()
		}

		// The explanation, the redeem button and its bottom spacing all use the same flag, so they
		// show or hide together.
		findViewById<LinearLayout>(R.id.lin_lay_redeemable_points_explanation).visibility = if (redeemPointsEnabled) VISIBLE else GONE
		findViewById<Button>(R.id.redeem_points).run {
			visibility = if (redeemPointsEnabled) VISIBLE else GONE
			setOnClickListener { onRedeemClicked() }
		}
		findViewById<Space>(R.id.redeem_points_bottom_spacing).visibility = if (redeemPointsEnabled) VISIBLE else GONE
	}

	private fun calculateAvailablePoints() {
		// Any earlier summing job is cancelled before a new one replaces it in the field.
		mmCalculateAvailablePointsJob?.cancel()
		mmCalculateAvailablePointsJob = GlobalScope.launch(Dispatchers.IO) {
			var pointsSum = 0

			val assets = assetDao.all

			val finishedContents = finishedDao.all
            // Entries with a null contentId are skipped and take no part in the asset check.
            val finishedContentIds = ArrayList<Int>()
            for (finishedContent in finishedContents) {
                val contentId = finishedContent.contentId
				if (contentId != null) finishedContentIds.add(contentId)
            }

			// Only assets that are not courses and whose id is not among the finished content ids
			// count, and null points add nothing. For example, assets worth 10, 5 (finished) and
			// null give 10.
			assets.forEach { asset ->
				if (!asset.isCourse && !finishedContentIds.contains(asset.id)) {
					asset.points?.let { pointsSum += it }
				}
			}

			val courses = courseDao.all
			val finishedCourseIds = ArrayList<Int>()
            // finishedDao.all is read a second time here, this time collecting course ids instead
            // of content ids.
            for (finishedCourse in finishedDao.all) {
                val courseId = finishedCourse.courseId
				if (courseId != null) finishedCourseIds.add(courseId)
            }
			val courseIdsWithPassedCertificate = ArrayList<Int>()
            for (courseCertificate in certificateDao.all) {
                val courseId = courseCertificate.courseId
				if (courseId != null) courseIdsWithPassedCertificate.add(courseId)
            }
			// A course can add twice: its points while it is not finished, and pointsForCertPassed
			// while no certificate has its id. For example, a finished course with points 20 and
			// cert points 30 but no certificate adds 30.
			courses.forEach { course ->
				if (!finishedCourseIds.contains(course.id)) {
					course.points?.let { pointsSum += it }
				}
				if (!courseIdsWithPassedCertificate.contains(course.id)) {
					course.pointsForCertPassed?.let { pointsSum += it }
				}
			}

			// The views may only be changed on the main thread, so the sum is handed over there.
			withContext(Dispatchers.Main) { setAvailablePoints(pointsSum) }
		}
	}

	private fun setAvailablePoints(availablePoints: Int?) {
		findViewById<ProgressBar>(R.id.reachable_points_placeholder).visibility = GONE
		// When the custom web view flag is set, the text layout and its spacing stay hidden,
		// although the icon and text are still filled in below.
		findViewById<LinearLayout>(R.id.reachable_points_layout).visibility = if (clientConfig.hasReachablePointsCustomWebViewEnabled) GONE else VISIBLE
		findViewById<Space>(R.id.reachable_points_layout_space).visibility = if (clientConfig.hasReachablePointsCustomWebViewEnabled) GONE else VISIBLE
		// A sum of zero means nothing is left to reach, so the trophy icon and the HTML "all"
		// string are shown. Any other value shows the stars icon and puts the count into the
		// "open" string.
		findViewById<ImageView>(R.id.reachable_points_icon).setImageResource(if (availablePoints == 0) R.drawable.icon_credit_pokal else R.drawable.icon_credit_stars)
		findViewById<TextView>(R.id.reachable_points_text).apply {
			text = if (availablePoints == 0) Html.fromHtml(context.getString(R.string.credit_reachable_points_all)) else context.getString(R.string.credit_reachable_points_open, "$availablePoints")
		}
	}

	private fun fetchCollectedPoints() {
		mmCollectedPointsJob?.cancel()
		mmCollectedPointsJob = GlobalScope.launch(Dispatchers.IO) {
			// Both a null response and a null field give null, which setPointsCollected shows as
			// the error string.
			val pointsCollected = networkManager.getPointsCollected()?.pointsCollected
			withContext(Dispatchers.Main) { setPointsCollected(pointsCollected) }
		}
	}

	private fun setPointsCollected(pointsCollected: Int?) {
		findViewById<ProgressBar>(R.id.collected_points_placeholder).visibility = GONE
		findViewById<TextView>(R.id.collected_points).apply {
			visibility = VISIBLE
			text = pointsCollected?.toString() ?: context.getString(R.string.credit_reachable_points_error)
		}
	}

	// Cancels both jobs when the view leaves the window, so a result that is still pending is not
	// applied to it.
	override fun onDetachedFromWindow() {
		mmCalculateAvailablePointsJob?.cancel()
		mmCollectedPointsJob?.cancel()
		super.onDetachedFromWindow()
	}
}
