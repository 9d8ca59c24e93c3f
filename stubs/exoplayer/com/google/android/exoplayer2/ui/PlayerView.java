// Stand-in for ExoPlayer 2's PlayerView, written for this project because no registry serves
// ExoPlayer 2. Inflates the layout named by its player_layout_id attribute, if any, into itself (as
// the real view does) and holds the player and the resize mode. It shows no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("player_layout_id".equals(attrs.getAttributeName(i))) {
                    layout = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        // With no player_layout_id nothing is inflated, whereas ExoPlayer's view then inflates its
        // default layout with shutter, content frame and controls.
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
