// Replacement for the PuzzleView collage layout (not served here): convex areas in a unit square.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayout {
    /** Each area is x0,y0,x1,y1,… with coordinates from 0 to 1. */
    final List<float[]> areas = new ArrayList<>();

    public int getAreaCount() {
        return areas.size();
    }

    /** Adds a band between the lines a0→b0 and a1→b1 (columns, or rows when rows is set), split into cells. */
    protected void addBand(boolean rows, float a0, float b0, float a1, float b1, int cells) {
        for (int c = 0; c < cells; c++) {
            float t0 = (float) c / cells, t1 = (float) (c + 1) / cells;
            float[] p = {a0 + (b0 - a0) * t0, t0, a1 + (b1 - a1) * t0, t0,
                    a1 + (b1 - a1) * t1, t1, a0 + (b0 - a0) * t1, t1};
            for (int i = 0; rows && i < 8; i += 2) {
                float s = p[i];
                p[i] = p[i + 1];
                p[i + 1] = s;
            }
            areas.add(p);
        }
    }
}
