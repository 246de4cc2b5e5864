// Replacement for the PuzzleView layout catalogue (not served here): slant layouts for 2-3 pieces, straight ones for 2-9.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {
    private static final float[][][] SLANT = {
            {{0, .6f, .4f}, {1, .4f, .6f}, {0, .3f, .7f}},
            {{0, .4f, .27f, .73f, .6f}, {1, .4f, .27f, .73f, .6f}, {0, .27f, .4f, .6f, .73f}}};
    private static final String[][] STRAIGHT = {
            {"11", "|11"},
            {"111", "|111", "12", "21", "|12", "|21"},
            {"22", "1111", "|1111", "13", "31", "|13"},
            {"23", "32", "|23", "122", "221"},
            {"33", "222", "|222", "123", "|33"},
            {"232", "322", "223", "|232", "133"},
            {"44", "2222", "|2222", "233", "332"},
            {"333", "|333", "234", "432"}};

    /** type 0 is slant, any other value straight. */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int theme) {
        return type == 0 ? new NumberSlantLayout(SLANT[pieceCount - 2][theme], theme)
                : new NumberStraightLayout(STRAIGHT[pieceCount - 2][theme], theme);
    }

    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> list = new ArrayList<>();
        for (int n = 0; n < SLANT.length; n++) {
            for (int t = 0; t < SLANT[n].length; t++) list.add(getPuzzleLayout(0, n + 2, t));
        }
        for (int n = 0; n < STRAIGHT.length; n++) {
            for (int t = 0; t < STRAIGHT[n].length; t++) list.add(getPuzzleLayout(1, n + 2, t));
        }
        return list;
    }
}
