package com.synotia.lemon.profile.credit

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.PointSumDetail
import com.synotia.lemon.network.apis.PointsBookingAnswerContainer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.profile.credit.adapter.PointsBookingCategoryAdapter
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.text.NumberFormat
import java.util.Locale

class CreditOverviewFragment : BaseFragment() {

    private val userDataProvider: UserDataProvider by inject()
    internal val networkManager: NetworkManager by inject()

    private var loadingProgressBar: ProgressBar? = null
    private var errorTextView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var linLayPointDetail: LinearLayout? = null
    private var tvCreditPoints: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_credit_overview, container, false)
                .apply {
                    findViewById<ConstraintLayout>(R.id.fl_fragment_credit_overview)
                            ?.let {
                                Simple.setRoundedCorners(
                                        it,
                                        16,
                                        ContextCompat.getColor(it.context, android.R.color.white),
                                        0
                                )
                            }

                    loadingProgressBar = findViewById(R.id.pb_fragment_credit_overview)
                    recyclerView = findViewById(R.id.rv_fragment_credit_overview_content)
                    errorTextView = findViewById(R.id.tv_fragment_credit_overview_error)
                    linLayPointDetail = findViewById(R.id.lin_lay_point_detail)
                    tvCreditPoints = findViewById(R.id.tv_fragment_credit_overview_points)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request starts here, each time a new view has been inflated. Every view field is
        // nullable, and all UI updates use safe calls, so an update is skipped if its view is
        // missing.
        getPointsBookingStatistics()
    }

    /**
     * Simulates a network request and pretends to process the server's answer.
     */
    private fun getMockPointsBookingStatistics() {
        // Any missing part of the mock answer returns early without posting the delayed update, so
        // the progress bar stays visible.
        val pointsBookingAnswerBody = getPointsBookingAnswer()?.answer ?: return
        val statistics = pointsBookingAnswerBody.statistics ?: return
        val details = pointsBookingAnswerBody.details ?: return

        // The 1500 ms delay on the main looper stands in for network latency, and the adapter is
        // set on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            hideProgressBar()

            recyclerView?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = PointsBookingCategoryAdapter(context, statistics, details)
            }
        }, 1500)
    }

    private fun getPointsBookingAnswer(): PointsBookingAnswerContainer? {
        // The whole asset is read into one buffer sized by available(). Any exception, including
        // malformed JSON, yields null.
        return try {
            val inputStream = requireActivity().assets.open("credit-overview-mock-file.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charsets.UTF_8)
            Gson().fromJson<PointsBookingAnswerContainer>(json, PointsBookingAnswerContainer::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private fun getPointsBookingStatistics() {
        // Runs on Main so the view updates below happen on the UI thread. Only the network call is
        // moved to IO.
        GlobalScope.launch(Dispatchers.Main) {
            val pineapiAnswer = withContext(Dispatchers.IO) {
                networkManager.getPointsBookingStatistics()
            }

            val pineapiAnswerBody = pineapiAnswer?.answer
            val statistics = pineapiAnswerBody?.statistics
            val details = pineapiAnswerBody?.details

            // Success needs a non-null answer that passes isSuccessful, with both statistics and
            // details present. Anything else shows the error text instead of the list.
            if (pineapiAnswer != null && pineapiAnswer.isSuccessful() && statistics != null && details != null) {
                Timber.d("Request successful")
                errorTextView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                hideProgressBar()
                recyclerView?.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = PointsBookingCategoryAdapter(context, statistics, details)
                }
                // The order matters: handlePointSum adds the total row first, then
                // handlePointDetails appends one row per detail below it.
                handlePointSum(pineapiAnswerBody?.pointSums)
                handlePointDetails(pineapiAnswerBody?.pointSums)
            } else {
                Timber.d("Request failed")
                errorTextView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                hideProgressBar()
            }
        }
    }

    /**
     * Checks if any point sum details are available and prepares the text to display the points the user owns
     * either with or without details.
     *
     * @param sumDetails The sum details with points and details as a subset.
     */
    @SuppressLint("SetTextI18n")
    private fun handlePointSum(sumDetails: List<PointSumDetail>?) {
        // With no point sums, only the plain total text is shown and no detail rows are added. The
        // total is grouped for the default locale, e.g. 12345 becomes "12,345" in English.
        if (sumDetails.isNullOrEmpty()) {
            tvCreditPoints?.visible(true)
            tvCreditPoints?.text = context?.getString(R.string.credit_status_points, NumberFormat.getNumberInstance(Locale.getDefault()).format(userDataProvider.getPoints()))
        } else {
            linLayPointDetail?.visible(true)

            context?.let {
                val addMargin = showEndMarginInSumDetailView(sumDetails)
                // The total row uses the title color; detail rows keep the constructor's default
                // color.
                linLayPointDetail?.addView(PointSumDetailView(it, addMargin, it.getString(R.string.credit_status_points_with_details_text), userDataProvider.getPoints(), R.color.kUsedContentTitlesColor))
            }
        }
    }

    private fun handlePointDetails(sumDetails: List<PointSumDetail>?) {
        if (sumDetails.isNullOrEmpty().not()) {
            sumDetails?.forEach {
                // Entries lacking a name or points are skipped; return@forEach only moves on to
                // the next entry.
                val text = it.name ?: return@forEach
                val points = it.points ?: return@forEach
                context?.let {
                    // The same list is checked for every row, so all rows share one margin
                    // decision and their points stay aligned.
                    val addMargin = showEndMarginInSumDetailView(sumDetails)
                    val detailView = PointSumDetailView(it, addMargin, text, points)
                    linLayPointDetail?.addView(detailView)
                }
            }
        }
    }

    /**
     * Checks if the distance on the trailing side between the edge of the screen and the points in the
     * points details has to be added.
     *
     * @param sumDetails The point details including the sum.
     *
     * @return Returns 'true' if the trailing margin has to be added; 'false' if the the trailing margin is fine.
     */
    private fun showEndMarginInSumDetailView(sumDetails: List<PointSumDetail>?): Boolean {
        // Check if there are any point details to inject.
        if (sumDetails.isNullOrEmpty()) return false

        // Check if the sum needs to have the trailing end margin.
        if (userDataProvider.getPoints() > 9999) return false

        // Check if any value in the details of the points sum exceed the upper limit without a margin.
        sumDetails.filter { it.points != null }.forEach {
            // The filter above keeps only non-null points, so !! cannot throw here.
            val amountOfPoints = it.points!!
            // 9999 is the largest four-digit value. For example, 10000 in any entry removes the
            // margin from every row.
            if (amountOfPoints > 9999) return false
        }

        return true
    }

    private fun hideProgressBar() {
        loadingProgressBar?.visibility = View.GONE
    }

    @SuppressLint("ViewConstructor")
    private class PointSumDetailView(
        context: Context,
        showPointsEndMargin: Boolean,
        private val text: String,
        private val points: Int,

        @ColorRes private val textColor: Int = R.color.kUsedGlobalTextOnBackgroundColor
    ) :
            ConstraintLayout(context) {

        private lateinit var pointSumDetailText: TextView
        private lateinit var pointSumDetailPoints: TextView
        private lateinit var pointSumDetailColon: TextView

        /**
         * Builds fresh params on each call, so the parent LinearLayout always gets full width,
         * centered gravity and the top spacing.
         */
        override fun getLayoutParams(): LinearLayout.LayoutParams {
            return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        gravity = Gravity.CENTER
                        topMargin = context.resources.getDimensionPixelSize(R.dimen.pointSumDetailLayoutTopSpacing)
                    }
        }

        init {
            // Inflating with this as root adds the layout's children to this view, which the
            // findViewById calls below depend on.
            LayoutInflater.from(context).inflate(R.layout.layout_sum_details, this)

            pointSumDetailText = findViewById(R.id.point_sum_detail_text)
            pointSumDetailColon = findViewById(R.id.point_sum_detail_colon)
            pointSumDetailPoints = findViewById(R.id.point_sum_detail_points)

            // Must run after the lookups. The cast inside assumes the points view's params are
            // ConstraintLayout.LayoutParams; otherwise it throws ClassCastException.
            if (showPointsEndMargin) {
                addPointsEndMargin()
            }

            setText()
            setPoints()
            setTextColor()
        }

        private fun addPointsEndMargin() {
            // There is a space between the upper limit of the points and the edge of the screen: Add
            // a little margin to the trailing side.
            val pointLayoutParams = (pointSumDetailPoints.layoutParams as LayoutParams)
            pointLayoutParams.marginEnd = context.resources.getDimensionPixelSize(R.dimen.pointSumDetailPointEndSpacing)
        }

        private fun setText() {
            pointSumDetailText.text = text
        }

        private fun setPoints() {
            // Uses the same locale grouping as the plain total text, e.g. 1234 becomes "1,234".
            pointSumDetailPoints.text = context.getString(R.string.credit_status_points_with_details_points, NumberFormat.getNumberInstance(Locale.getDefault()).format(points))
        }

        private fun setTextColor() {
            ContextCompat.getColor(context, textColor).let { color ->
                // Set the text color of all text fields to get the text coloring displayed correctly.
                pointSumDetailText.setTextColor(color)
                pointSumDetailColon.setTextColor(color)
                pointSumDetailPoints.setTextColor(color)
            }
        }
    }
}
