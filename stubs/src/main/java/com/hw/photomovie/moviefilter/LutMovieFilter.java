// Replacement for the PhotoMovie colour-look filters (not served here): five colour grades as colour matrices.
package com.hw.photomovie.moviefilter;

public class LutMovieFilter extends MatrixMovieFilter {
    public enum LutType {A, B, C, D, E}

    private static final float[][] LOOKS = {
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {.9f, 0, 0, 0, 10, 0, .95f, 0, 0, 15, 0, 0, 1.1f, 0, 30, 0, 0, 0, 1, 0},
            {1.15f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 5, 0, 0, .85f, 0, 0, 0, 0, 0, 1, 0},
            {1.3f, 0, 0, 0, -30, 0, 1.1f, 0, 0, -20, 0, 0, 1.3f, 0, -10, 0, 0, 0, 1, 0},
            {.7f, .1f, .1f, 0, 50, .1f, .7f, .1f, 0, 50, .1f, .1f, .7f, 0, 55, 0, 0, 0, 1, 0}};

    public LutMovieFilter(LutType type) {
        super(LOOKS[type.ordinal()]);
    }
}
