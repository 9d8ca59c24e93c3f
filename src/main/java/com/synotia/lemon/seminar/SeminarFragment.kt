/*
 * Builds a seminar overview screen: a header, three buttons that open booked, marked or finished
 * seminar lists, and a grid of seminar folders. onCreateView inflates and wires the views, then
 * starts two background jobs. One loads folders from the database into the adapter, and the other
 * decides which buttons to enable. onResume reruns both jobs, so the grid and buttons are
 * refreshed each time the screen returns. Button clicks and folder taps all go through the
 * injected navigator with a type string that picks the list to show.
 */
package com.synotia.lemon.seminar

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.seminar.adapter.SeminarViewAdapter
import com.synotia.lemon.seminar.adapter.SeminarViewItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class SeminarFragment : BaseFragment() {

    private val clientConfig by inject<ClientConfig>()
    /**
     * Internal rather than private, so other code in the same module can reach this navigator.
     */
    internal val lemonNavigator by inject<LemonNavigator>()
    private val seminarFolderDao by inject<SeminarFolderDao>()
    internal val customerSeminarsDao by inject<CustomerSeminarsDao>()

    /**
     * Nullable because it is only created in onCreateView; updateAdapterData writes to it through
     * a safe call.
     */
    var seminarAdapter : SeminarViewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        // Inflate the layout for this fragment
        val root: View = inflater.inflate(R.layout.fragment_seminar, container, false)

        //set correct header height
        val headerSpace = resources.getDimension(R.dimen.seminarHeaderHeight)
        // getDimension returns pixels as a float, and toInt truncates it, so 120.7 becomes 120.
        root.findViewById<ConstraintLayout>(R.id.header_layout).layoutParams.height = headerSpace.toInt()

        //setup correct image
        root.findViewById<ImageView>(R.id.seminar_background_image).setImageResource(R.drawable.seminar_bg)


        //setup headers
        root.findViewById<TextView>(R.id.seminar_title).text = context?.getString(R.string.kUsedSeminarFolderCompanyName)
        root.findViewById<TextView>(R.id.seminar_subtitle).text = context?.getString(R.string.seminar_overview_description)
        root.findViewById<TextView>(R.id.seminar_description).visibility = View.GONE

        // inflate action layout
        inflater.inflate(R.layout.view_seminar_overview , root.findViewById<FrameLayout>(R.id.seminar_action_layout), true)

        //setup action
        root.findViewById<Button>(R.id.button_booked).apply {
            // Each button starts disabled and stays so until updateButtonStates computes its real
            // state.
            this.isEnabled = false
            this.setOnClickListener {
                lemonNavigator.navigateToSeminarFolder(null, "SEMINAR_TYPE_BOOKED", this.context.getString(R.string.seminar_navigation_title))
            }
        }
        root.findViewById<Button>(R.id.button_noted).apply {
            this.isEnabled = false
            this.setOnClickListener {
                lemonNavigator.navigateToSeminarFolder(null, "SEMINAR_TYPE_MARKED", this.context.getString(R.string.seminar_navigation_title))
            }
        }
        root.findViewById<Button>(R.id.button_finished).apply {
            this.isEnabled = false
            this.setOnClickListener {
                lemonNavigator.navigateToSeminarFolder(null, "SEMINAR_TYPE_FINISHED", this.context.getString(R.string.seminar_navigation_title))
            }
        }

        //setup assets
        seminarAdapter = SeminarViewAdapter(root.context)

        // Rows get the full margin at the outer edges and half of it between neighbours. For
        // example, with 3 columns and a margin of 16, position 0 gets 16 left and 8 right,
        // position 1 gets 8 and 8, and position 2 gets 8 left and 16 right.
        val leftRightMargin = resources.getDimensionPixelSize(R.dimen.assetCategoryStartEndMargin)
        val itemMargin = leftRightMargin / 2
        // Used as both the span count and the modulus below, so it must be at least 1. With 1
        // column every position takes the first-in-row branch.
        val colCount = clientConfig.categoryItems

        root.findViewById<RecyclerView>(R.id.seminar_grid).apply {
            this.layoutManager = GridLayoutManager(this.context, colCount)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    itemPosition: Int,
                    parent: RecyclerView
                ) {
                    outRect.top = leftRightMargin
                    outRect.bottom = leftRightMargin
                    if (itemPosition % colCount == 0) {
                        // first in a row
                        outRect.left = leftRightMargin
                        outRect.right = itemMargin
                    } else if (itemPosition % colCount == colCount - 1) {
                        //last in a row
                        outRect.left = itemMargin
                        outRect.right = leftRightMargin
                    } else {
                        outRect.left = itemMargin
                        outRect.right = itemMargin
                    }
                }
            })
            this.adapter = seminarAdapter
        }

        updateAdapterData()

        //set up button states
        updateButtonStates()

        return root
    }


    private fun updateButtonStates() {
        // Dispatchers.Main posts this block, so when it is called from onCreateView it runs after
        // that method returns and view is already set. If the view has since been destroyed, the
        // findViewById calls return null and that button is skipped.
        GlobalScope.launch(Dispatchers.Main) {
            view?.findViewById<Button>(R.id.button_booked)?.apply {
                // The three checks run one after another on the IO dispatcher, and each result is
                // applied on the main thread before the next check starts.
                this.isEnabled = withContext(Dispatchers.IO) {
                    return@withContext isBookedEnabled(this@SeminarFragment)
                }
            }
            view?.findViewById<Button>(R.id.button_noted)?.apply {
                this.isEnabled = withContext(Dispatchers.IO) {
                    return@withContext isNotedEnabled(this@SeminarFragment)
                }
            }
            view?.findViewById<Button>(R.id.button_finished)?.apply {
                this.isEnabled = withContext(Dispatchers.IO) {
                    return@withContext isFinishedEnabled(this@SeminarFragment)
                }
            }
        }
    }

    private fun updateAdapterData() {
        GlobalScope.launch(Dispatchers.IO) {
            // Folders are ordered by their sort field, and each item's click lambda captures that
            // folder's id.
            val items = seminarFolderDao.getAll()
                .sortedBy { it.sort }
                .map {
                    SeminarViewItem(
                    image_url = it.detailImageUrl,
                    title1 = it.title1,
                    title2 = it.title2,
                    onItemClick = { lemonNavigator.navigateToSeminarFolder(it.id, "SEMINAR_TYPE_FOLDER", context?.getString(R.string.seminar_navigation_title)) }
                    )
                }
            // The items are built off the main thread, then set and displayed on main.
            withContext(Dispatchers.Main) {
                seminarAdapter?.items = items
                updateAdapterDataOnMain(this@SeminarFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Together with the calls in onCreateView, these make both loads run twice on first
        // display.
        updateAdapterData()
        updateButtonStates()
    }
}
