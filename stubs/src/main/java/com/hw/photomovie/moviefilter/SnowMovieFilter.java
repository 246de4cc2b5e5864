// Replacement for the PhotoMovie snow filter (not served here): snowflakes falling over the frame.
package com.hw.photomovie.moviefilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class SnowMovieFilter implements IMovieFilter {
    @Override
    public void apply(Bitmap frame, int timeMs) {
        int w = frame.getWidth(), h = frame.getHeight();
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        Random random = new Random(7);
        for (int i = 0; i < 150; i++) {
            float size = (1 + random.nextFloat() * 2) * Math.max(1, w / 360f);
            float x = random.nextFloat() * w + (float) Math.sin(timeMs / 700.0 + i) * size * 3;
            float y = (random.nextFloat() * h + timeMs * h / (4000f + random.nextFloat() * 4000f)) % h;
            paint.setAlpha(150 + random.nextInt(100));
            canvas.drawCircle(x, y, size, paint);
        }
    }
}
