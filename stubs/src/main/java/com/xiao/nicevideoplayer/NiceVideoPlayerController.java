// Stand-in for the NiceVideoPlayer controller base (not served here): a tap pauses or resumes the player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    NiceVideoPlayer player;

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnClickListener(v -> player.togglePause());
    }
}
