/*
 * Draws a filled bar from the left edge whose width is progress percent of the view's width, in a
 * paint colour that starts red and can be changed.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress View
 */

public class ProgressView extends View {
    private Paint mPaint;
    /**
     * A percentage with no clamping.
     */
    private int progress;
    private int mWidth;
    private int mHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10f);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size is cached here so that onDraw can scale the bar without querying the view.
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: progress 50 on a 400-pixel view fills 0 to 200. Values above 100 reach past the
        // right edge.
        canvas.drawRect(0, 0, (progress * mWidth) / 100f, mHeight, mPaint);
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules a redraw with the new width.
        invalidate();
    }

    public void setColor(int color) {
        // No invalidate here, so a new colour shows only on the next redraw, such as the next
        // setProgress.
        mPaint.setColor(color);
    }
}
