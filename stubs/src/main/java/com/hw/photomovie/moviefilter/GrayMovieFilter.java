// Replacement for the PhotoMovie grey filter (not served here).
package com.hw.photomovie.moviefilter;

public class GrayMovieFilter extends MatrixMovieFilter {
    public GrayMovieFilter() {
        super(.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0);
    }
}
