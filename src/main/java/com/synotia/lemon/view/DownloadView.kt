/*
 * Shows download progress as a percentage, a current/total byte text and a progress bar, redrawing
 * at most about once per second however often setProgress is called.
 */
package com.synotia.lemon.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.generic.Simple

class DownloadView (context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_download, this, true)
    }

    private val percentTxt by lazy { findViewById<TextView>(R.id.downloadPercentTxt) }
    private val sizeTxt by lazy { findViewById<TextView>(R.id.downloadSizeTxt) }
    private val progress by lazy { findViewById<ProgressBar>(R.id.downloadProgress) }

    private var nextUpdate = 0L

    fun setProgress(current: Long, total: Long) {
        val time = System.currentTimeMillis()
        // nextUpdate starts at 0, so the first call passes this check; a total of 0 or less draws
        // nothing but still starts a new one-second wait.
        if(time > nextUpdate) {
            if(total > 0) {
                // Integer division truncates: 2047 of 2048 bytes gives 99.
                val percent = 100 * current / total
                percentTxt.text = "$percent %"
                val currentStr = Simple.formatBytes(current)
                val totalStr = Simple.formatBytes(total)
                sizeTxt.text = Simple.getTrans(context, R.string.download_size, currentStr, totalStr)
                progress.progress = percent.toInt()
            }
            nextUpdate = time + 1000
        }
    }
}
