// Stand-in for ExoPlayer 2's MediaItem, written for this project because no registry serves
// ExoPlayer 2. A piece of media, known by its URI.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }

    @Override
    public String toString() {
        return "MediaItem{" + uri + "}";
    }
}
