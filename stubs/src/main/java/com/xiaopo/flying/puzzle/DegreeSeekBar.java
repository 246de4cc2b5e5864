// Replacement for the PuzzleView degree ruler (not served here): a horizontal scale dragged to pick a whole number.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step;
    private ScrollingListener scrollingListener;
    private int min, max, current, downValue;
    private float downX;

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        step = 8 * density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ScrollingListener getScrollingListener() {
        return scrollingListener;
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public void setCurrentDegrees(int degrees) {
        current = degrees;
        invalidate();
    }

    /** The current value is kept, moved into the new range if outside. */
    public void setDegreeRange(int min, int max) {
        this.min = min;
        this.max = max;
        current = Math.max(min, Math.min(max, current));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, h = getHeight();
        for (int d = min; d <= max; d++) {
            float x = cx + (d - current) * step, len = d % 5 == 0 ? h / 3 : h / 6;
            paint.setAlpha(d == current ? 255 : 140);
            canvas.drawLine(x, h - len, x, h, paint);
        }
        paint.setAlpha(255);
        canvas.drawText(String.valueOf(current), cx, paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = current;
                // This stub calls the listener without a null check, so touches need one set
                // first, unlike the library bar, which skips a missing listener.
                scrollingListener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                int v = Math.max(min, Math.min(max, downValue + Math.round((downX - event.getX()) / step)));
                if (v != current) {
                    current = v;
                    invalidate();
                    scrollingListener.onScroll(v);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingListener.onScrollEnd();
                break;
        }
        return true;
    }
}
