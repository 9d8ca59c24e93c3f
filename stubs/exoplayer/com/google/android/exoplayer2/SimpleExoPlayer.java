// Stand-in for ExoPlayer 2's SimpleExoPlayer, written for this project because no registry serves
// ExoPlayer 2. It decodes and renders nothing: it keeps the media, the play/pause state and a
// position that runs with the clock while playing, stopping at the media's duration. The duration
// comes from the platform's MediaMetadataRetriever when it can read the media, else from a local
// RIFF file's header (WAV, AVI); else it is unknown (C.TIME_UNSET), as in ExoPlayer before a
// source is ready.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        private final Context context;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Context context;
    private MediaItem mediaItem;
    private boolean prepared;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** Position at anchorRealtimeMs; while playing it runs on from there. */
    private long positionMs;
    private long anchorRealtimeMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        reset();
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaItem = mediaSource.getMediaItem();
        reset();
    }

    private void reset() {
        prepared = false;
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void prepare() {
        if (mediaItem == null) return;
        long position = getCurrentPosition();
        // Preparing is synchronous here: the duration is read at once on the calling thread, over
        // the network for an http(s) URI. ExoPlayer prepares in the background and reports the
        // duration once the source is ready.
        durationMs = readDuration();
        if (durationMs == C.TIME_UNSET) durationMs = readRiffDuration();
        prepared = true;
        moveTo(position);
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = mediaItem.uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(mediaItem.uri.toString(), new HashMap<>());
            } else {
                retriever.setDataSource(context, mediaItem.uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /**
     * A local RIFF file's duration from its header: a WAV's data chunk size over its byte rate, an
     * AVI's microseconds per frame (avih) times its total frames. Lists are read into, other chunks
     * skipped.
     */
    private long readRiffDuration() {
        if (!"file".equals(mediaItem.uri.getScheme())) return C.TIME_UNSET;
        try (RandomAccessFile file = new RandomAccessFile(mediaItem.uri.getPath(), "r")) {
            if (!"RIFF".equals(fourCc(file))) return C.TIME_UNSET;
            long byteRate = 0, position = 12;
            while (position + 8 <= file.length()) {
                file.seek(position);
                String id = fourCc(file);
                long size = Integer.toUnsignedLong(int32(file));
                if (id.equals("LIST")) {
                    position += 12;
                    continue;
                }
                if (id.equals("fmt ")) {
                    file.skipBytes(8);
                    byteRate = Integer.toUnsignedLong(int32(file));
                } else if (id.equals("data") && byteRate > 0) {
                    return size * 1000 / byteRate;
                } else if (id.equals("avih")) {
                    long microsPerFrame = Integer.toUnsignedLong(int32(file));
                    file.skipBytes(12);
                    return microsPerFrame * Integer.toUnsignedLong(int32(file)) / 1000;
                }
                position += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            // unreadable: the duration stays unknown
        }
        return C.TIME_UNSET;
    }

    private static String fourCc(RandomAccessFile file) throws IOException {
        byte[] id = new byte[4];
        file.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private static int int32(RandomAccessFile file) throws IOException {
        return Integer.reverseBytes(file.readInt());
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // windowIndex is ignored, since there is only one item; ExoPlayer seeks into that window
        // of its timeline.
        moveTo(positionMs);
    }

    private void moveTo(long position) {
        long max = durationMs == C.TIME_UNSET ? Long.MAX_VALUE : durationMs;
        positionMs = Math.max(0, Math.min(position, max));
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        moveTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        // The position runs as soon as the player is prepared and playing, with no buffering;
        // ExoPlayer advances it only as media is played.
        if (prepared && playWhenReady) {
            position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** Releases the player: playback stops where it is and the media is dropped. */
    public void release() {
        // Unlike ExoPlayer, whose released instance must not be used again, this one keeps
        // working: a new media item can be set and prepared.
        setPlayWhenReady(false);
        mediaItem = null;
    }
}
