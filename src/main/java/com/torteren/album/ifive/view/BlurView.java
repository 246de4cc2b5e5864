/*
 * ImageView that keeps the bitmap it was given and shows a blurred copy whose strength is set by
 * updateRadiusTrend.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torteren.album.ifive.util.ImageUtils;

/**
 * 虚化：按强度（0~1）模糊整张图片
 */
public class BlurView extends ImageView {
    private Bitmap mSource;
    private Bitmap mBitmap;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Both fields start as the source, so getImageBitmap returns the unblurred picture until a
        // strength is set.
        mSource = mBitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * 强度 1 时模糊半径为图片长边的 1/40
     */
    public void updateRadiusTrend(float trend) {
        // Always blurs from mSource, so repeated calls don't stack; needs setImageBitmap first.
        // Example: 800x600 at strength 0.5 gives round(0.5 * 800 / 40) = 10.
        mBitmap = ImageUtils.blur(mSource, Math.round(trend * Math.max(mSource.getWidth(), mSource.getHeight()) / 40));
        super.setImageBitmap(mBitmap);
    }

    /**
     * 原图分辨率的模糊结果
     */
    public Bitmap getImageBitmap() {
        return mBitmap;
    }
}
