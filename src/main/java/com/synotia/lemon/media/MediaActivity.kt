/*
 * Plays one audio or video asset with ExoPlayer, either streamed from a URL or read from a cached
 * file, and reports how far the user got. The companion's intent builder packs the asset's id,
 * type, file name, title, start position, points and streaming choice into extras. onCreate reads
 * them back, builds the player, picks the media source and seeks to the start position or to the
 * saved one. onPause and onDestroy both call trackProgress, which sends the position in seconds, a
 * finished flag and the points to ContentManager. onSaveInstanceState stores the position and play
 * state so that a recreated activity resumes where it stopped.
 */
package com.synotia.lemon.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.ext.visible
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import kotlin.math.roundToLong
import kotlinx.android.synthetic.main.media_audio.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

class MediaActivity : BaseActivity() {

    private val contentManager: ContentManager by inject()
    private val cacheManager: CacheManager by inject()
    override val showSlideTransition = true

    private lateinit var contentFileName: String
    // stays -123 until onCreate has read the content id; progress is only tracked after that
    private var contentId = -123
    private lateinit var contentType: ContentType
    private var points = 0
    private lateinit var player: SimpleExoPlayer

    companion object {
        private const val EXTRA_CONTENT_ID = "extra_content_id"
        private const val EXTRA_CONTENT_TYPE = "extra_content_type"
        private const val EXTRA_CONTENT_FILE = "extra_content_file"
        private const val EXTRA_CONTENT_TITLE = "extra_content_title"
        private const val EXTRA_START_POS = "extra_start_pos"
        private const val EXTRA_POINTS = "extra_points"
        private const val EXTRA_STREAM_CONTENT = "extra_stream"
        private const val EXTRA_STREAMING_URL = "extra_streaming_url"

        private const val STATE_CURRENT_POS = "state_current_pos"
        private const val STATE_PLAYING = "state_playing"

        /**
         * startPosition is in seconds, and toLong drops its fraction, so 12.7 is stored as 12. A
         * null title is stored as an empty string, which onCreate treats as blank and so hides the
         * title view.
         */
        fun intent(
            activity: Activity,
            asset: Asset,
            startPosition: Double? = 0.0,
            contentTitle: String? = null,
            streamContent: Boolean,
            streamingUrl: String?
        ) = Intent(activity, MediaActivity::class.java).apply {
            putExtra(EXTRA_CONTENT_ID, asset.id)
            putExtra(EXTRA_CONTENT_TYPE, asset.contentType)
            putExtra(EXTRA_CONTENT_FILE, asset.contentFileName)
            putExtra(EXTRA_CONTENT_TITLE, contentTitle ?: "")
            putExtra(EXTRA_START_POS, startPosition?.toLong())
            putExtra(EXTRA_POINTS, asset.points)
            putExtra(EXTRA_STREAM_CONTENT, streamContent)
            putExtra(EXTRA_STREAMING_URL, streamingUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contentType = intent.getSerializableExtra(
            EXTRA_CONTENT_TYPE
        ) as ContentType
        // A missing file name makes the !! throw, and the activity finishes before contentId is
        // read. contentId then keeps its sentinel, so trackProgress logs nothing for this
        // instance.
        contentFileName = try {
            intent.getStringExtra(EXTRA_CONTENT_FILE)!!
        } catch (e: Exception) {
            finish()
            return
        }

        contentId = intent.getIntExtra(EXTRA_CONTENT_ID, -1)
        points = intent.getIntExtra(EXTRA_POINTS, 0)
        val streamContent = intent.getBooleanExtra(EXTRA_STREAM_CONTENT, false)
        val streamingUrl = intent.getStringExtra(EXTRA_STREAMING_URL)
        val title = intent.getStringExtra(EXTRA_CONTENT_TITLE)
        // Turns the whole seconds from the intent into milliseconds for seekTo, so 12 becomes
        // 12000.
        var startPosition = (intent.getLongExtra(EXTRA_START_POS, 0) * 1000f).roundToLong()

        setContentView(R.layout.media_audio)
        if (!title.isNullOrBlank()) media_audio_title.text = title
        else media_audio_title.visible(false)
        setupExoBackButton()
        player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this)).build()

        if (streamContent) {
            checkNotNull(streamingUrl) { "When streamContent ist true, streamingUrl must not be null" }

            val httpDataSourceFactory = DefaultHttpDataSource.Factory().apply {
                setConnectTimeoutMs(10000)
                setReadTimeoutMs(10000)
            }

            // When streaming, the player gets only a media item for the URL and builds its own
            // source for it.
            player.setMediaItem(MediaItem.fromUri(streamingUrl))
        } else {
            val mediaFile = cacheManager.createFile(contentFileName)
            val dataSpec = DataSpec(Uri.fromFile(mediaFile))
            val fileDataSource = FileDataSource()
            // The data source is opened here, so a missing or unreadable cached file throws before
            // the player is given any source. The factory then hands out this same opened
            // instance, and the uri used for the media item is the one that open recorded.
            try {
                fileDataSource.open(dataSpec)
                val factory =
                    DataSource.Factory { fileDataSource }
                val mediaSource = ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(MediaItem.fromUri(fileDataSource.uri!!))
                player.setMediaSource(mediaSource)
            } catch (e: Exception) {
                Timber.d("Error loading data source $fileDataSource, error: $e")
                // On failure this returns before prepare, so the player has no media and is never
                // attached to the view.
                return
            }
        }

        player.prepare()

        val isAudio = contentType == ContentType.AUDIO
        playerView.resizeMode =
            if (isAudio) AspectRatioFrameLayout.RESIZE_MODE_FILL
            else AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.findViewById<ImageView>(R.id.customArtwork).visible(isAudio)
        playerView.player = player

        // Bundle.getLong returns 0 when the key is absent, so any saved state replaces the start
        // position from the intent.
        savedInstanceState?.getLong(STATE_CURRENT_POS)?.let { startPosition = it }
        player.seekTo(0, startPosition)
        // A fresh start plays at once, and a recreated activity keeps the paused or playing state
        // it had saved.
        player.playWhenReady = savedInstanceState?.getBoolean(STATE_PLAYING, true) ?: true
    }

    override fun onDestroy() {
        // Playback stops first, then progress is logged while the player still holds its position,
        // and only after that is the player released.
        if (::player.isInitialized) player.playWhenReady = false
        trackProgress()
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }

    /**
     * Progress is logged each time the activity leaves the foreground, and it is logged again in
     * onDestroy.
     */
    override fun onPause() {
        trackProgress()
        super.onPause()
    }

    private fun setupExoBackButton() {
        findViewById<ImageButton>(R.id.exo_close)?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun trackProgress() {
        if (!::player.isInitialized) return
        val currentPosition = player.currentPosition
        // Content counts as finished once the position has reached the duration; before the
        // duration is known (C.TIME_UNSET) it is not finished.
        val finished = player.duration > 0 && player.currentPosition >= player.duration
        if (contentId != -123) {
            // The call runs in GlobalScope so that it is not cancelled with the activity. The
            // position goes from milliseconds to seconds, so 90500 is sent as 90.5.
            GlobalScope.launch {
                contentManager.logContentProgress(contentId, currentPosition / 1000.0, finished, points)
            }
        }
    }

    /**
     * These two values are read back in onCreate to restore the seek position and playWhenReady.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_CURRENT_POS, player.currentPosition)
        outState.putBoolean(STATE_PLAYING, player.playWhenReady)
    }
}
