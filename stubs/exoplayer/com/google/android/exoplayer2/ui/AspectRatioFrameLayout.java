// Stand-in for ExoPlayer 2's AspectRatioFrameLayout, written for this project because no registry
// serves ExoPlayer 2. The frame that holds the video, with the resize modes (the stand-in player
// shows no video, so there is no aspect ratio to keep).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FILL = 3;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
