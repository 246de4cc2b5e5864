// Replacement for the magicshow library: a sticker showing text in a colour, typeface and alpha.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mLines;
    private Typeface mTypeface;
    private int mColor, mAlpha = 255;
    private float mWidth, mHeight;

    TextSticker(String text, float textSize) {
        mLines = text.split("\n");
        mPaint.setTextSize(textSize);
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        mPaint.setTypeface(typeface);
    }

    // Measures the text again (after a typeface change).
    public void resizeText() {
        mWidth = 0;
        for (String line : mLines) mWidth = Math.max(mWidth, mPaint.measureText(line));
        mHeight = mLines.length * mPaint.getFontSpacing();
    }

    public void setTextColor(int color) {
        mColor = color;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    float getWidth() {
        return mWidth;
    }

    @Override
    float getHeight() {
        return mHeight;
    }

    @Override
    void draw(Canvas canvas) {
        mPaint.setColor(mColor);
        mPaint.setAlpha(mAlpha);
        float y = -mPaint.ascent();
        for (String line : mLines) {
            canvas.drawText(line, 0, y, mPaint);
            y += mPaint.getFontSpacing();
        }
    }
}
