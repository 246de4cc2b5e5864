// Replacement for the magicshow library: a draggable seek bar over a value range with a marked rest value.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity = getResources().getDisplayMetrics().density;
    private float mStart, mEnd = 100, mCircle, mStep = 1, mValue;
    private OnSeekChangeListener mListener;

    public TwoLineSeekBar(Context context) {
        super(context);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setSeekLength(0, 100, 0, 1);
    }

    public void setSeekLength(int startValue, int endValue, int circleValue, float step) {
        mStart = startValue;
        mEnd = endValue;
        mCircle = circleValue;
        mStep = step;
        mValue = circleValue;
        invalidate();
    }

    public void setValue(float value) {
        if (value == mValue) return;
        mValue = value;
        invalidate();
        if (mListener != null) mListener.onSeekChanged(mValue, mStep);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    private float pad() {
        return getHeight() / 2f;
    }

    private float xOf(float value) {
        return pad() + (getWidth() - 2 * pad()) * (value - mStart) / (mEnd - mStart);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float f = Math.max(0, Math.min(1, (event.getX() - pad()) / (getWidth() - 2 * pad())));
        getParent().requestDisallowInterceptTouchEvent(true);
        setValue(mStart + Math.round(f * (mEnd - mStart) / mStep) * mStep);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null) {
            mListener.onSeekStopped(mValue, mStep);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(pad(), y, getWidth() - pad(), y, mPaint);
        mPaint.setColor(0xFFFFC107);
        canvas.drawLine(xOf(mCircle), y, xOf(mValue), y, mPaint);
        canvas.drawCircle(xOf(mCircle), y, 3 * mDensity, mPaint);
        canvas.drawCircle(xOf(mValue), y, Math.min(y, 8 * mDensity), mPaint);
    }

    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float step);

        void onSeekStopped(float value, float step);
    }
}
