// Stand-in for ExoPlayer 2's constants class C, written for this project because no registry serves
// ExoPlayer 2. Only the "unknown time" marker.
package com.google.android.exoplayer2;

public final class C {
    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
