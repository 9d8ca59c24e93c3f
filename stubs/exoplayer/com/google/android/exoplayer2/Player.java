// Stand-in for ExoPlayer 2's Player interface, written for this project because no registry serves
// ExoPlayer 2. What a PlayerView is attached to: playing state and position.
package com.google.android.exoplayer2;

public interface Player {
    void prepare();

    void seekTo(int windowIndex, long positionMs);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    long getDuration();
}
