// Replacement for the magicshow library: shows a bitmap with the current filter applied on the CPU.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zero.magicshow.core.filter.CpuFilter;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends View {
    // brightness, contrast, exposure, hue, saturation, sharpen: the order of the adjust types in MagicFilterType
    private static final float[] NEUTRAL = {0, 1, 0, 0, 1, 0};
    private static final int PREVIEW_MAX = 1024;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();
    private float[] mAdjust = NEUTRAL.clone();
    private MagicFilterType mType = MagicFilterType.NONE;
    private Bitmap mBitmap, mPreview, mShown;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty body: a plain View has no surface to put on top, as SurfaceView.setZOrderOnTop
     * does.
     */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        float scale = Math.min(1f, PREVIEW_MAX / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        mPreview = scale < 1 ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true) : bitmap;
        refreshDisplay();
    }

    public void setFilter(MagicFilterType type) {
        mType = type;
        refreshDisplay();
    }

    public MagicFilterType getFilterType() {
        return mType;
    }

    public void adjustFilter(float range, MagicFilterType type) {
        mAdjust[type.ordinal() - MagicFilterType.BRIGHTNESS.ordinal()] = range;
        refreshDisplay();
    }

    // Bakes the filter into the bitmap at full size; runs on the caller's thread.
    public void commit() {
        Bitmap result = CpuFilter.apply(mBitmap, mType, mAdjust);
        mType = MagicFilterType.NONE;
        mAdjust = NEUTRAL.clone();
        setImageBitmap(result);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void refreshDisplay() {
        mShown = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPreview == null) return;
        Bitmap shown = mShown;
        if (shown == null) mShown = shown = CpuFilter.apply(mPreview, mType, mAdjust);
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(shown, null, mDst, mPaint);
    }
}
