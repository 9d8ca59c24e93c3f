// Stand-in for ExoPlayer 2's DefaultHttpDataSource, written for this project because no registry
// serves ExoPlayer 2. The app only builds its Factory with time-outs; the stand-in player streams
// nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSource {

    public static final class Factory {
        public Factory() {
        }

        /**
         * Time-outs are dropped here; ExoPlayer applies them to connections.
         */
        public Factory setConnectTimeoutMs(int connectTimeoutMs) {
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            return this;
        }
    }

    private DefaultHttpDataSource() {
    }
}
