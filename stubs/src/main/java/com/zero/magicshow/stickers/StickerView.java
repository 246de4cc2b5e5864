// Replacement for the magicshow library: a layer of stickers; touch selects, drags, pinches (scale, rotate).
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Sticker> mStickers = new ArrayList<>();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mStart = new Matrix();
    private Sticker mCurrent;
    private boolean mLocked, mPinch;
    private float mLastX, mLastY, mStartDistance, mStartAngle, mMidX, mMidY;
    private OnCheckStickerListener mListener;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setColor(Color.WHITE);
        mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    // Centres the sticker, shrunk to fit 80% of the view, and selects it.
    void addSticker(Sticker sticker) {
        float scale = Math.min(1, Math.min(getWidth() * 0.8f / sticker.getWidth(), getHeight() * 0.8f / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        mStickers.add(sticker);
        select(sticker);
        invalidate();
    }

    private void select(Sticker sticker) {
        mCurrent = sticker;
        if (mListener != null) mListener.onCheckedSticker(sticker);
    }

    public boolean isNoneSticker() {
        return mStickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return mCurrent;
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        mListener = listener;
    }

    // The stickers at view size, without the selection border.
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap), false);
        return bitmap;
    }

    private void drawStickers(Canvas canvas, boolean border) {
        for (Sticker sticker : mStickers) sticker.render(canvas);
        if (border && mCurrent != null) {
            float w = mCurrent.getWidth(), h = mCurrent.getHeight();
            float[] lines = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            mCurrent.matrix.mapPoints(lines);
            canvas.drawLines(lines, mBorder);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, !mLocked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPinch = false;
                mCurrent = null;
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    Sticker sticker = mStickers.get(i);
                    if (sticker.contains(event.getX(), event.getY())) {
                        mStickers.remove(i);
                        mStickers.add(sticker);
                        select(sticker);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mCurrent != null && event.getPointerCount() == 2) {
                    mPinch = true;
                    mStart.set(mCurrent.matrix);
                    mStartDistance = distance(event);
                    mStartAngle = angle(event);
                    mMidX = (event.getX(0) + event.getX(1)) / 2;
                    mMidY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null && mPinch && event.getPointerCount() >= 2) {
                    float scale = distance(event) / mStartDistance;
                    mCurrent.matrix.set(mStart);
                    mCurrent.matrix.postScale(scale, scale, mMidX, mMidY);
                    mCurrent.matrix.postRotate(angle(event) - mStartAngle, mMidX, mMidY);
                } else if (mCurrent != null && !mPinch) {
                    mCurrent.matrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                }
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    public interface OnCheckStickerListener {
        void onCheckedSticker(Sticker sticker);
    }
}
