// Stand-in for the PuzzleView library (not served by any registry): only the members this app calls;
// builds templates: type 0 slant (2..4 pictures), type 1 straight (1..9 pictures).
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;
import java.util.ArrayList;
import java.util.List;

public final class PuzzleUtils {
    private PuzzleUtils() {
    }

    /** The same template again for a type (0 slant, 1 straight), picture count and theme. */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int theme) {
        int n = Math.max(1, Math.min(9, pieceCount));
        return type == 0 ? new NumberSlantLayout(n, theme) : new NumberStraightLayout(n, theme);
    }

    /** Every template offered: slant for 2..4 pictures, straight for 1..9 pictures, each with all its themes. */
    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> list = new ArrayList<>();
        for (int n = 2; n <= 4; n++)
            for (int t = 0; t < NumberSlantLayout.getThemeCount(n); t++) list.add(new NumberSlantLayout(n, t));
        for (int n = 1; n <= 9; n++)
            for (int t = 0; t < NumberStraightLayout.getThemeCount(n); t++) list.add(new NumberStraightLayout(n, t));
        return list;
    }
}
