// Replacement for the PuzzleView numbered straight layouts (not served here).
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    private final int theme;

    /** spec: one digit per row (per column when it starts with '|'), giving that band's cell count. */
    public NumberStraightLayout(String spec, int theme) {
        this.theme = theme;
        boolean rows = spec.charAt(0) != '|';
        String d = rows ? spec : spec.substring(1);
        for (int i = 0; i < d.length(); i++) {
            float f0 = (float) i / d.length(), f1 = (float) (i + 1) / d.length();
            addBand(rows, f0, f0, f1, f1, d.charAt(i) - '0');
        }
    }

    public int getTheme() {
        return theme;
    }
}
