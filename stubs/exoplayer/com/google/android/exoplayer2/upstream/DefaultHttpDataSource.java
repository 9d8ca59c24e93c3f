// Stand-in for ExoPlayer 2's DefaultHttpDataSource, written for this project because no registry
// serves ExoPlayer 2. The app only builds its Factory with time-outs; the stand-in player streams
// nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSource {

    public static final class Factory {
        private int connectTimeoutMs = 8000;
        private int readTimeoutMs = 8000;

        public Factory() {
        }

        public Factory setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }
    }

    private DefaultHttpDataSource() {
    }
}
