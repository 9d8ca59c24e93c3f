// Stand-in for ExoPlayer 2's FileDataSource, written for this project because no registry serves
// ExoPlayer 2. Opens a local file; open fails when the file cannot be read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    private RandomAccessFile file;
    private Uri uri;

    public FileDataSource() {
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        if (path == null) throw new IOException("Not a file: " + dataSpec.uri);
        file = new RandomAccessFile(path, "r");
        uri = dataSpec.uri;
        return file.length();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
