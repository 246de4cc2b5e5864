/*
 * Pixelates the strokes a finger draws over a bitmap and keeps the result at the bitmap's own
 * resolution. Each stroke is stored as a Path in bitmap coordinates together with the Paint in
 * effect when it began, so undo and clear rebuild mResult by copying the source and replaying the
 * remaining strokes, while a move draws only its new segment onto mResult. onDraw scales that
 * result to the view. setImageBitmap must come before undo or clear, since redraw copies mSource.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克：手指划过的区域按方块像素化，可撤销、清除
 */
public class MosaicView extends View {
    private Bitmap mSource;
    private Bitmap mResult;
    /**
     * Draws onto mResult; each redraw replaces both together, so they stay in step.
     */
    private Canvas mResultCanvas;
    private float mMosaicSize = 30;
    /**
     * Cached stroke paint; null means the next touch-down rebuilds it for the current bitmap and
     * block size.
     */
    private Paint mStrokePaint;
    private final List<Path> mPaths = new ArrayList<>();
    /**
     * Parallel to mPaths: entry i is the paint of stroke i, so both lists are added to and removed
     * from together.
     */
    private final List<Paint> mPaints = new ArrayList<>();
    private float mLastX, mLastY;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mSource = bitmap;
        // The old paint's shader came from the previous bitmap, so it is dropped.
        mStrokePaint = null;
        clear();
    }

    /**
     * 方块大小（视图像素）
     */
    public void setMosaicSize(float size) {
        mMosaicSize = size;
        // Strokes already drawn keep their own paint; only new strokes use the new size.
        mStrokePaint = null;
    }

    public void undo() {
        if (mPaths.isEmpty()) return;
        mPaths.remove(mPaths.size() - 1);
        mPaints.remove(mPaints.size() - 1);
        redraw();
    }

    public void clear() {
        mPaths.clear();
        mPaints.clear();
        redraw();
    }

    public boolean isMosaic() {
        return !mPaths.isEmpty();
    }

    /**
     * 原图分辨率的结果
     */
    public Bitmap getImageBitmap() {
        return mResult;
    }

    private void redraw() {
        // Starts from a fresh mutable ARGB_8888 copy so removed strokes vanish.
        mResult = mSource.copy(Bitmap.Config.ARGB_8888, true);
        mResultCanvas = new Canvas(mResult);
        for (int i = 0; i < mPaths.size(); i++) {
            mResultCanvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
        invalidate();
    }

    /**
     * 画笔的着色器是缩小后的原图，不做过滤地放大回原尺寸，即得到方块
     */
    private Paint createStrokePaint() {
        int w = mSource.getWidth(), h = mSource.getHeight();
        // Converts the size from view pixels to bitmap pixels. Example: a 1200-pixel-wide bitmap
        // in a 600-pixel-wide view with size 30 gives a block of 60; the minimum of 1 keeps blocks
        // at least one pixel.
        float block = Math.max(1, mMosaicSize * w / getWidth());
        // Continuing the example, a 1200x900 bitmap shrinks to 20x15; filtering here averages the
        // pixels of each block.
        Bitmap small = Bitmap.createScaledBitmap(mSource, Math.max(1, Math.round(w / block)), Math.max(1, Math.round(h / block)), true);
        BitmapShader shader = new BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales the small bitmap back over the full one, 60 times in the example, so each small
        // pixel covers one block.
        matrix.setScale((float) w / small.getWidth(), (float) h / small.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        // No filtering when drawing, so each small pixel stays a hard-edged square instead of
        // being smoothed.
        paint.setFilterBitmap(false);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is three blocks wide, 180 bitmap pixels in the example.
        paint.setStrokeWidth(block * 3);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSource == null) return false;
        // Touch points map from view to bitmap coordinates, the space both the paths and mResult
        // use.
        float x = event.getX() * mSource.getWidth() / getWidth();
        float y = event.getY() * mSource.getHeight() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Rebuilt only when the bitmap or size changed; needs the view to have a width.
                if (mStrokePaint == null) mStrokePaint = createStrokePaint();
                Path path = new Path();
                path.moveTo(x, y);
                mPaths.add(path);
                mPaints.add(mStrokePaint);
                mLastX = x;
                mLastY = y;
                // 落点也画一个方块
            case MotionEvent.ACTION_MOVE:
                // On the down event this is a zero-length segment, which the round cap makes
                // visible.
                mPaths.get(mPaths.size() - 1).lineTo(x, y);
                // Only the new segment is drawn, so a move needs no full redraw; the stored path
                // is used only when replaying.
                mResultCanvas.drawLine(mLastX, mLastY, x, y, mStrokePaint);
                mLastX = x;
                mLastY = y;
                invalidate();
                break;
        }
        // Up and cancel need no work since each segment is already drawn; returning true still
        // keeps the gesture's events coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mResult == null) return;
        // Fits the bitmap-resolution result to the view, scaling each axis separately.
        canvas.scale((float) getWidth() / mResult.getWidth(), (float) getHeight() / mResult.getHeight());
        canvas.drawBitmap(mResult, 0, 0, mBitmapPaint);
    }
}
