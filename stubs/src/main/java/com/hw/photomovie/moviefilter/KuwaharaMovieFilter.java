// Replacement for the PhotoMovie Kuwahara (watercolour) filter (not served here).
package com.hw.photomovie.moviefilter;

import android.graphics.Bitmap;

public class KuwaharaMovieFilter implements IMovieFilter {
    private static final int R = 2;

    @Override
    public void apply(Bitmap frame, int timeMs) {
        int w = frame.getWidth(), h = frame.getHeight(), n = (R + 1) * (R + 1);
        int[] px = new int[w * h], out = new int[w * h];
        frame.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long best = Long.MAX_VALUE;
                for (int q = 0; q < 4; q++) {
                    int x0 = (q & 1) == 0 ? x - R : x, y0 = (q & 2) == 0 ? y - R : y;
                    long r = 0, g = 0, b = 0, l = 0, ll = 0;
                    for (int dy = 0; dy <= R; dy++) {
                        for (int dx = 0; dx <= R; dx++) {
                            int c = px[Math.max(0, Math.min(h - 1, y0 + dy)) * w + Math.max(0, Math.min(w - 1, x0 + dx))];
                            int lum = IMovieFilter.luma(c);
                            r += (c >> 16) & 0xFF;
                            g += (c >> 8) & 0xFF;
                            b += c & 0xFF;
                            l += lum;
                            ll += lum * lum;
                        }
                    }
                    long variance = ll * n - l * l;
                    if (variance < best) {
                        best = variance;
                        out[y * w + x] = 0xFF000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                    }
                }
            }
        }
        frame.setPixels(out, 0, w, 0, 0, w, h);
    }
}
