// Stand-in for the PuzzleView library (not served by any registry): only the members this app calls;
// a slanted template for a number of pictures and a theme (0: slanted columns, 1: slanted rows).
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    private final int theme;

    public NumberSlantLayout(int pieceCount, int theme) {
        int n = Math.max(1, pieceCount);
        this.theme = Math.floorMod(theme, getThemeCount(n));
        addSlantCuts(n, this.theme == 1);
    }

    public static int getThemeCount(int pieceCount) {
        return pieceCount <= 1 ? 1 : 2;
    }

    public int getTheme() {
        return theme;
    }
}
