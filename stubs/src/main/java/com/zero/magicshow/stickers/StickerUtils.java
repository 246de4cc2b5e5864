// Replacement for the magicshow library: adds picture and text stickers to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class StickerUtils {
    public static void addSticker(StickerView view, int drawableRes) {
        view.addSticker(new DrawableSticker(view.getContext().getDrawable(drawableRes)));
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(text, 32 * view.getResources().getDisplayMetrics().density);
        sticker.setTypeface(typeface);
        sticker.setTextColor(color);
        sticker.setAlpha(alpha);
        sticker.resizeText();
        view.addSticker(sticker);
    }

    private static final class DrawableSticker extends Sticker {
        private final Drawable mDrawable;

        DrawableSticker(Drawable drawable) {
            mDrawable = drawable;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        @Override
        float getWidth() {
            return mDrawable.getIntrinsicWidth();
        }

        @Override
        float getHeight() {
            return mDrawable.getIntrinsicHeight();
        }

        @Override
        void draw(Canvas canvas) {
            mDrawable.draw(canvas);
        }
    }
}
