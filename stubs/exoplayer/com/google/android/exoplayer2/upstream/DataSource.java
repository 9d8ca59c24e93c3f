// Stand-in for ExoPlayer 2's DataSource, written for this project because no registry serves
// ExoPlayer 2. Something media bytes are opened from.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the source at dataSpec and returns the number of bytes that can be read. */
    long open(DataSpec dataSpec) throws IOException;

    /** The URI of the open source, or null when it is not open. */
    Uri getUri();

    void close() throws IOException;
}
