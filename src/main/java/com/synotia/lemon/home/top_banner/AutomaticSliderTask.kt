/*
 * Pages a banner automatically: initTimer stores the page count and start position and schedules a
 * single delayed runnable. Each firing moves to the next position, reports it through the callback
 * and schedules itself again, so the cycle runs until stop or the next initTimer.
 */
package com.synotia.lemon.home.top_banner

import android.os.Handler

class AutomaticSliderTask(private val onPositionChanged : (position: Int) -> Unit) {

    private var mmCurrentPosition = 0
    private var mmTotalPages = 0

    /**
     * A Handler built without arguments binds to the looper of the thread creating this task, and
     * the runnable runs there.
     */
    private val handler = Handler()
    private val runnable = Runnable {
        showNextPage()
    }

    fun initTimer(totalPages: Int?, currentPosition: Int?) {
        if (totalPages != null && currentPosition != null) {
            this.mmTotalPages = totalPages
            this.mmCurrentPosition = currentPosition

            // Removing the pending post first stops repeated initTimer calls from running several
            // cycles at once.
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 10000)
        }
    }

    /** Drops the pending page change, so the handler stops posting. */
    fun stop() {
        handler.removeCallbacks(runnable)
    }

    private fun startTimer() {
        handler.postDelayed(runnable, 10000)
    }

    private fun showNextPage() {
        // Wraps around to the first page after the last one
        val nextIterator =
            if (mmCurrentPosition == mmTotalPages - 1)
                // With 3 pages, position 2 goes to 0.
                0
            else
                mmCurrentPosition + 1
        mmCurrentPosition = nextIterator
        onPositionChanged(nextIterator)
        startTimer()
    }

}
