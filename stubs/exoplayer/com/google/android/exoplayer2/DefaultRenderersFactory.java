// Stand-in for ExoPlayer 2's DefaultRenderersFactory, written for this project because no registry
// serves ExoPlayer 2. The stand-in player renders nothing, so this only exists to be handed over.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
