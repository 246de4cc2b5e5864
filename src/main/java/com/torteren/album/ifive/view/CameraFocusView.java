/*
 * Draws a yellow square outline around a tapped point until it is cleared.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 点击对焦框
 */
public class CameraFocusView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.YELLOW);
        // Stroke of 1.5 dp, scaled by screen density.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    public void setTouchFoucusRect(float x, float y) {
        // Half side of 35 dp; at density 2 a tap at (100,100) gives the square (30,30) to
        // (170,170).
        float half = getResources().getDisplayMetrics().density * 35;
        mRect = new RectF(x - half, y - half, x + half, y + half);
        // postInvalidate lets both setters be called from a non-UI thread.
        postInvalidate();
    }

    public void disDrawTouchFocusRect() {
        mRect = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read once into a local so a clear from another thread between the check and the draw
        // can't pass null to drawRect.
        RectF rect = mRect;
        if (rect != null) canvas.drawRect(rect, mPaint);
    }
}
