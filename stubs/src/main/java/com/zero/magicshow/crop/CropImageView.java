// Replacement for the magicshow library: a picture with a crop window the user moves and resizes by its corners.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int MOVE = 4;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float mDensity = getResources().getDisplayMetrics().density;
    private final RectF mCrop = new RectF(), mDst = new RectF(); // crop window in bitmap pixels; picture on screen
    private Bitmap mBitmap;
    private boolean mFixed;
    private int mRatioX = 1, mRatioY = 1, mMode = -1; // mMode: a corner 0..3 (left = even, top = 0 and 1) or MOVE
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCrop();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixed = fixed;
        resetCrop();
    }

    public void setAspectRatio(int x, int y) {
        mRatioX = x;
        mRatioY = y;
        resetCrop();
    }

    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        mCrop.round(r);
        r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    // The largest centred window of the ratio (the whole picture when free).
    private void resetCrop() {
        if (mBitmap == null) return;
        float w = mBitmap.getWidth(), h = mBitmap.getHeight(), ratio = mRatioX / (float) mRatioY;
        if (mFixed && w / h > ratio) w = h * ratio;
        else if (mFixed) h = w / ratio;
        float l = (mBitmap.getWidth() - w) / 2, t = (mBitmap.getHeight() - h) / 2;
        mCrop.set(l, t, l + w, t + h);
        invalidate();
    }

    // Fits the picture in the view, sets mDst and returns the scale.
    private float fit() {
        float s = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float l = (getWidth() - mBitmap.getWidth() * s) / 2, t = (getHeight() - mBitmap.getHeight() * s) / 2;
        mDst.set(l, t, l + mBitmap.getWidth() * s, t + mBitmap.getHeight() * s);
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        float s = fit();
        canvas.drawBitmap(mBitmap, null, mDst, mPaint);
        float l = mDst.left + mCrop.left * s, t = mDst.top + mCrop.top * s;
        float r = mDst.left + mCrop.right * s, b = mDst.top + mCrop.bottom * s;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(mDst.left, mDst.top, mDst.right, t, mPaint);
        canvas.drawRect(mDst.left, b, mDst.right, mDst.bottom, mPaint);
        canvas.drawRect(mDst.left, t, l, b, mPaint);
        canvas.drawRect(r, t, mDst.right, b, mPaint);
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) canvas.drawCircle(i % 2 == 0 ? l : r, i < 2 ? t : b, 6 * mDensity, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawRect(l, t, r, b, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float s = fit(), x = (event.getX() - mDst.left) / s, y = (event.getY() - mDst.top) / s;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float slop = 24 * mDensity / s;
            mMode = mCrop.contains(x, y) ? MOVE : -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - (i % 2 == 0 ? mCrop.left : mCrop.right)) < slop
                        && Math.abs(y - (i < 2 ? mCrop.top : mCrop.bottom)) < slop) mMode = i;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mMode == MOVE) {
            mCrop.offset(Math.max(-mCrop.left, Math.min(x - mLastX, mBitmap.getWidth() - mCrop.right)),
                    Math.max(-mCrop.top, Math.min(y - mLastY, mBitmap.getHeight() - mCrop.bottom)));
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mMode >= 0) {
            resize(mMode % 2 == 0, mMode < 2, x, y, 40 * mDensity / s);
            invalidate();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    // Moves one corner; the opposite corner stays.
    private void resize(boolean left, boolean top, float x, float y, float min) {
        float ax = left ? mCrop.right : mCrop.left, ay = top ? mCrop.bottom : mCrop.top;
        float w = left ? ax - Math.max(x, 0) : Math.min(x, mBitmap.getWidth()) - ax;
        float h = top ? ay - Math.max(y, 0) : Math.min(y, mBitmap.getHeight()) - ay;
        float ratio = mRatioX / (float) mRatioY;
        if (mFixed && w / h > ratio) w = h * ratio;
        else if (mFixed) h = w / ratio;
        if (w < min || h < min) return;
        float l = left ? ax - w : ax, t = top ? ay - h : ay;
        mCrop.set(l, t, l + w, t + h);
    }
}
