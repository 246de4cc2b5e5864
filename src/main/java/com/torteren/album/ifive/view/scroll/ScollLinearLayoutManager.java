/*
 * Vertical LinearLayoutManager whose smooth scroll moves at a fixed slow speed measured per inch
 * of screen.
 */
package com.torteren.album.ifive.view.scroll;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表，smoothScrollToPosition 以缓慢匀速滚动（长图自动播放）
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    public ScollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // The value is milliseconds per pixel: at 480 dpi it is about 4.17 ms, so scrolling
            // 1000 pixels takes about 4.2 s.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 每英寸 2 秒
                return 2000f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        // Each call builds a new scroller, which replaces any one still running.
        startSmoothScroll(scroller);
    }
}
