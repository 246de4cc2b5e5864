// Replacement for the magicshow library: a transparent layer the finger paints on (or erases from).
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GraffitiView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode mClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Bitmap mLayer;
    private Canvas mCanvas;
    private int mColor = Color.RED;
    private float mWidth = 10, mEraserWidth = 30, mLastX, mLastY;
    private boolean mEraser, mPainted;

    public GraffitiView(Context context) {
        super(context);
        init();
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isPaint() {
        return mPainted;
    }

    public boolean isEraser() {
        return mEraser;
    }

    public void setEraser(boolean eraser) {
        mEraser = eraser;
    }

    public float getGraffitiWidth() {
        return mWidth;
    }

    public void setGraffitiWidth(float width) {
        mWidth = width;
    }

    public float getEraserWidth() {
        return mEraserWidth;
    }

    public void setEraserWidth(float width) {
        mEraserWidth = width;
    }

    public void reset() {
        if (mLayer != null) mLayer.eraseColor(Color.TRANSPARENT);
        mPainted = false;
        invalidate();
    }

    // The drawn layer at view size, transparent where nothing was drawn.
    public Bitmap getPaintBit() {
        return mLayer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) return;
        mLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mLayer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanvas == null) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = x;
            mLastY = y;
        }
        mPaint.setXfermode(mEraser ? mClear : null);
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mEraser ? mEraserWidth : mWidth);
        mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
        mPainted |= !mEraser;
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayer != null) canvas.drawBitmap(mLayer, 0, 0, null);
    }
}
