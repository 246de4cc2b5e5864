/*
 * ImageView for an overlay picture whose fit and opacity the caller can change.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 光效叠加层
 */
public class LightEffectView extends ImageView {

    public LightEffectView(Context context) {
        super(context);
    }

    public LightEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 光效图片铺满整个视图
     */
    public void overspread() {
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    public void updateDrawableAlpha(int alpha) {
        // Alpha 0..255 applies to the image only, not to the background.
        setImageAlpha(alpha);
    }
}
