// Stand-in for the PuzzleView library (not served by any registry): only the members this app calls;
// a straight-line template for a number of pictures and a theme (columns, rows, grid, big top, big left).
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    private final int theme;

    public NumberStraightLayout(int pieceCount, int theme) {
        int n = Math.max(1, pieceCount);
        this.theme = Math.floorMod(theme, getThemeCount(n));
        switch (this.theme) {
            case 0: addBands(new int[]{n}, false); break;
            case 1: addBands(new int[]{n}, true); break;
            case 2: {
                int cols = (int) Math.ceil(Math.sqrt(n)), rows = (n + cols - 1) / cols;
                int[] counts = new int[rows];
                for (int r = 0; r < rows; r++) counts[r] = Math.min(cols, n - r * cols);
                addBands(counts, false);
                break;
            }
            case 3: addBands(new int[]{1, n - 1}, false); break;
            default: addBands(new int[]{1, n - 1}, true);
        }
    }

    public static int getThemeCount(int pieceCount) {
        return pieceCount <= 1 ? 1 : pieceCount == 2 ? 2 : 5;
    }

    public int getTheme() {
        return theme;
    }
}
