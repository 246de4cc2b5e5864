// Part of the replacement for the PhotoMovie filters (not served here): a colour-matrix filter.
package com.hw.photomovie.moviefilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

class MatrixMovieFilter implements IMovieFilter {
    private final float[] matrix;

    MatrixMovieFilter(float... matrix) {
        this.matrix = matrix;
    }

    @Override
    public void apply(Bitmap frame, int timeMs) {
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(frame).drawBitmap(frame.copy(Bitmap.Config.ARGB_8888, false), 0, 0, paint);
    }
}
