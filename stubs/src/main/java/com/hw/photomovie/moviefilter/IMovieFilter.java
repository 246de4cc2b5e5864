// Replacement for the PhotoMovie filter type (not served here): changes a rendered frame in place.
package com.hw.photomovie.moviefilter;

import android.graphics.Bitmap;

public interface IMovieFilter {
    void apply(Bitmap frame, int timeMs);

    static int luma(int c) {
        return (((c >> 16) & 0xFF) * 77 + ((c >> 8) & 0xFF) * 151 + (c & 0xFF) * 28) >> 8;
    }
}
