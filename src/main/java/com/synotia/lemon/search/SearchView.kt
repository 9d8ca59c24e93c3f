/*
 * Shows a full-text search overlay whose suggestion list refreshes 500 ms after the user stops
 * typing. Each text change re-posts one runnable on a handler; the runnable cancels the previous
 * search job, clears the adapter, then reads matching rows from FullSearchDatabase on the main
 * dispatcher. It builds SuggestionItem values, doing course and asset lookups on the IO
 * dispatcher, and publishes them. Clicks on a suggestion come back through the adapter's callback,
 * and close() hides the keyboard before calling onSearchClosed.
 */
package com.synotia.lemon.search

import android.content.Context
import android.database.Cursor
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.hideKeyboard
import com.synotia.lemon.util.showKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SearchView(
  context: Context,
  attrs: AttributeSet? = null,
  private val fullSearchDatabase: FullSearchDatabase,
  internal val contentRepository: ContentRepository,
  internal val courseDao: CourseDao,
  private val courseManager: CourseManager,
  private val onSearchClosed: () -> Unit,
  internal val lemonAssetNavigator: LemonAssetNavigator
) : FrameLayout(context, attrs) {

  /**
   * The search still running for the latest query, cancelled by the runnable before a new one
   * starts so older results cannot overwrite newer ones.
   */
  private var job: Job? = null

  /**
   * Adapter callback that re-dispatches a click to the five-argument onAssetClicked on the main
   * dispatcher, reordering the arguments to that call's order.
   */
  private val onAssetClicked: (assetId: Int, isModule: Boolean, lockedByDependency: Boolean, moduleId: Int?) -> Unit =
    { assetId, isModule, lockedByDependency, moduleId ->
      GlobalScope.launch(Dispatchers.Main) {
        this@SearchView.onAssetClicked(lockedByDependency, context, isModule, assetId, moduleId)
      }
    }
  private val suggestionAdapter: SuggestionAdapter =
    SuggestionAdapter(context, onAssetClicked)

  private val mmHandler = Handler()
  /**
   * Debounced search body, run only 500 ms after the last text change because onTextChanged
   * removes and re-posts it.
   */
  private val mmRunnable = Runnable {
    val query = findViewById<EditText>(R.id.et_view_search).text.toString().trim()
    job?.cancel()

    // The list is emptied at once, so it stays empty if the query finds nothing or returns a null
    // deferred.
    suggestionAdapter.items = emptyList()
    suggestionAdapter.notifyDataSetChanged()

    job = GlobalScope.launch(Dispatchers.Main) {
      val cursor: Cursor = fullSearchDatabase.findAsync(query)
        ?.await()
        ?: return@launch
      try {
      // An empty cursor ends the job here, but the finally block below still closes the cursor.
      if (!cursor.moveToNext()) return@launch
      cursor.moveToFirst()
      // Number of rows after the first one
      var length = 0
      // Counts the rows after the first. For example, with 3 rows, moveToNext succeeds twice from
      // position 0, so length is 2 and the loop below runs over positions 0 through 2, which is
      // every row.
      while (cursor.moveToNext()) length++
      val items = arrayListOf<SuggestionItem>()

      for (i in 0..length) {
        cursor.moveToPosition(i)
        val assetId = cursor.getLong(0).toInt()
        val title = cursor.getString(1)
        val content = cursor.getString(2)
        val courseName = cursor.getString(3)
        val type = cursor.getInt(4)
        var lockedByDependency = false

        // Only type 0 rows get a lock check, and because isModule is type == 1, these items are
        // always non-modules with a null referenceId.
        if (type == 0) {
          val allCourses = withContext(Dispatchers.IO) { loadAllCourses(this@SearchView) }
          allCourses.forEach {
            // Only courses with forced order can lock an asset.
            if (it.forcedOrder) {
              val visibleAssets = withContext(Dispatchers.IO) { loadVisibleAssets(this@SearchView, it) }
              val visibleAssetIds = visibleAssets.map { asset -> asset.id }
              val index = visibleAssetIds.indexOf(assetId)
              if (visibleAssetIds.contains(assetId)) {
                val finished = courseManager.finishedContentsInCourse(visibleAssetIds)
                // The asset is locked when fewer contents are finished than its position. For
                // example, at index 3 with 2 finished it is locked, while with 3 finished it is
                // not.
                if (finished.size < index)
                  lockedByDependency = true
              }
            }
          }
          items.add(
            SuggestionItem(
              assetId,
              title,
              content,
              courseName,
              type == 1,
              lockedByDependency,
              referenceId = null
            )
          )
        } else {
          // For other types, the referenceId is read from the repository, and it is null when the
          // asset is not found.
          val referenceId: Int? = withContext(Dispatchers.IO) { contentRepository.assetById(assetId)?.referenceId }
          Timber.d("reference_id in SearchView: $referenceId")
          items.add(
            SuggestionItem(
              assetId,
              title,
              content,
              courseName,
              type == 1,
              lockedByDependency,
              referenceId = referenceId
            )
          )
        }

      }

      suggestionAdapter.items = items
      suggestionAdapter.notifyDataSetChanged()
      } finally {
        // Runs on both normal and early returns inside try, so every cursor obtained is closed.
        cursor.close()
      }
    }
  }

  init {
    LayoutInflater.from(context).inflate(R.layout.view_search, this, true)

    findViewById<RelativeLayout>(R.id.root).setOnClickListener { close() }

    findViewById<EditText>(R.id.et_view_search).apply {
      setOnEditorActionListener { _, _, _ ->
        hideKeyboard(context, findViewById<EditText>(R.id.et_view_search))
        true
      }

      addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          mmHandler.removeCallbacks(mmRunnable)
          // Restarting the delay on each keystroke means typing quickly triggers a single search.
          mmHandler.postDelayed(mmRunnable, 500)
        }
      })
    }

    findViewById<Button>(R.id.btn_view_search_cancel).apply {
      setOnClickListener { close() }
    }

    findViewById<RecyclerView>(R.id.recyclerView).apply {
      layoutManager = LinearLayoutManager(context)
      adapter = suggestionAdapter
      val dividerItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
          super.onDrawOver(c, parent, state)
          // The bare return exits onDrawOver itself, so the last child gets no divider. Every
          // other child gets a 1-pixel white line just below its bottom edge.
          parent.children.forEachIndexed { index, child ->
            if (index == parent.children.toList().size - 1) return

            val dividerLeft = child.x
            val dividerTop = child.y + child.height
            val dividerRight = child.x + child.width
            val dividerBottom = child.y + child.height + 1
            val divider = ColorDrawable(Color.WHITE)
            divider.setBounds(dividerLeft.toInt(), dividerTop.toInt(), dividerRight.toInt(), dividerBottom.toInt())
            divider.draw(c)
          }
        }
      }
      findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
    }

    // Deferred with post so focus and the soft keyboard are requested only after construction has
    // finished.
    post {
      findViewById<EditText>(R.id.et_view_search).requestFocus()
      context.showKeyboard(findViewById<EditText>(R.id.et_view_search))
    }
  }

  /**
   * Shared by the background tap and the cancel button, and it hides the keyboard before handing
   * control to the caller's callback.
   */
  internal fun close() {
    hideKeyboard(context, findViewById<EditText>(R.id.et_view_search))
    onSearchClosed()
  }
}
