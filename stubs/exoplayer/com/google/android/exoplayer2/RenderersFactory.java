// Stand-in for ExoPlayer 2's RenderersFactory, written for this project because no registry serves
// ExoPlayer 2. The stand-in player renders nothing, so the factory makes nothing.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
