// Replacement for the magicshow library: a sticker placed on a StickerView by its matrix.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    final Matrix matrix = new Matrix();

    abstract float getWidth();

    abstract float getHeight();

    // Draws in the sticker's own coordinates, 0..width x 0..height.
    abstract void draw(Canvas canvas);

    void render(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        draw(canvas);
        canvas.restore();
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
