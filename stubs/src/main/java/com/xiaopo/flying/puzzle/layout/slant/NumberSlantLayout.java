// Replacement for the PuzzleView numbered slant layouts (not served here).
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    private final int theme;

    /** spec: {1 for rows else 0, then the top/left and bottom/right end of each inner cut}. */
    public NumberSlantLayout(float[] spec, int theme) {
        this.theme = theme;
        float a = 0, b = 0;
        for (int i = 1; i <= spec.length; i += 2) {
            float na = i < spec.length ? spec[i] : 1, nb = i < spec.length ? spec[i + 1] : 1;
            addBand(spec[0] == 1, a, b, na, nb, 1);
            a = na;
            b = nb;
        }
    }

    public int getTheme() {
        return theme;
    }
}
