// Stand-in for ExoPlayer 2's MediaSource, written for this project because no registry serves
// ExoPlayer 2. Where a player gets its media from.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
