// Stand-in for ExoPlayer 2's DataSpec, written for this project because no registry serves
// ExoPlayer 2. Which data to open: the whole of a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
