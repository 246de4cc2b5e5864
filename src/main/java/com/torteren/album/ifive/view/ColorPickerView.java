/*
 * Horizontal colour slider: a rounded bar filled with a gradient through mColors and a circular
 * indicator at a 0..1 position. Dragging sets the position, and getColor interpolates between the
 * two neighbouring stops; both onDraw and the listener use it, so the indicator fill matches the
 * reported colour. The gradient shader is cached and rebuilt after a size or colour change.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * 水平渐变取色条，指示器默认在中间；未设置颜色时为彩虹色
 */
public class ColorPickerView extends View {
    private int[] mColors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private float mPosition = 0.5f;
    private OnColorPickerChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Built lazily in onDraw; null means it must be rebuilt.
     */
    private Shader mShader;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setColors(int... colors) {
        mColors = colors;
        // Drops the cached shader so the next draw uses the new stops; getColor needs at least two
        // colours.
        mShader = null;
        invalidate();
    }

    /**
     * 指示器所在位置的颜色
     */
    public int getColor() {
        // Example with the default seven stops: position 0.5 gives p = 3, i = 3, fraction 0, so
        // cyan; position 1 gives p = 6, i clamped to 5, fraction 1, so the last red. The clamp
        // keeps i + 1 in range at the right end.
        float p = mPosition * (mColors.length - 1);
        int i = Math.min((int) p, mColors.length - 2);
        return ColorUtils.blendARGB(mColors[i], mColors[i + 1], p - i);
    }

    public OnColorPickerChangeListener getOnColorPickerChangeListener() {
        return mListener;
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mShader = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs from r to width - r, half the height in from each side, so the indicator
        // circle centred at either end still fits in the view.
        float h = getHeight(), r = h / 2, right = getWidth() - r;
        if (mShader == null) mShader = new LinearGradient(r, 0, right, 0, mColors, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        // The bar covers the middle 40% of the height, with corners rounded by a fifth of it.
        canvas.drawRoundRect(r, h * 0.3f, right, h * 0.7f, h * 0.2f, h * 0.2f, mPaint);
        // Radius is reduced by the stroke width so the white outline stays inside the view's
        // height.
        float x = r + mPosition * (right - r), radius = r - mIndicatorPaint.getStrokeWidth();
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(getColor());
        canvas.drawCircle(x, r, radius, mIndicatorPaint);
        mIndicatorPaint.setStyle(Paint.Style.STROKE);
        mIndicatorPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, radius, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
            // ACTION_DOWN falls through to here, so a tap alone also moves the indicator and
            // reports a colour.
            case MotionEvent.ACTION_MOVE:
                float r = getHeight() / 2f;
                // Maps x over the bar's span to 0..1, clamped. Example: width 300, height 40, so r
                // = 20; x = 160 gives 140 / 260 ≈ 0.54, and x = 0 gives 0.
                mPosition = Math.max(0, Math.min(1, (event.getX() - r) / (getWidth() - 2 * r)));
                invalidate();
                if (mListener != null) mListener.onColorChanged(this, getColor());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onStopTrackingTouch(this);
                break;
        }
        // Returning true for every event keeps the gesture's later move and up events coming to
        // this view.
        return true;
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }
}
