// Stand-in for NiceVideoPlayer (not served here): plays the given path with the platform VideoView.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_NATIVE = 222;
    private final VideoView video;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Only the platform player exists here. */
    public void setPlayerType(int playerType) {
    }

    /**
     * The headers map is ignored in this stub, while NiceVideoPlayer hands it to its media player
     * together with the URL.
     */
    public void setUp(String url, Map<String, String> headers) {
        video.setVideoPath(url);
    }

    public void setController(NiceVideoPlayerController controller) {
        controller.player = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        NiceVideoPlayerManager.instance().current = this;
        video.start();
    }

    /** This stand-in never enters full screen. */
    public boolean isFullScreen() {
        return false;
    }

    public boolean exitFullScreen() {
        return false;
    }

    void togglePause() {
        if (video.isPlaying()) video.pause();
        else video.start();
    }

    void release() {
        video.stopPlayback();
    }
}
