// Replacement for the PhotoMovie cameo filter (not served here): grey emboss.
package com.hw.photomovie.moviefilter;

import android.graphics.Bitmap;

public class CameoMovieFilter implements IMovieFilter {
    @Override
    public void apply(Bitmap frame, int timeMs) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        frame.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = px[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
                int b = px[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)];
                int g = Math.max(0, Math.min(255, 128 + IMovieFilter.luma(b) - IMovieFilter.luma(a)));
                out[y * w + x] = 0xFF000000 | g * 0x10101;
            }
        }
        frame.setPixels(out, 0, w, 0, 0, w, h);
    }
}
