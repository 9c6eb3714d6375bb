// Stand-in for the PuzzleView library (not served by any registry): only the members this app calls;
// base of the templates whose dividing lines are slanted.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {
    /** n areas split by n-1 slanted cuts, across (theme 0: columns) or down (theme 1: rows). */
    protected void addSlantCuts(int n, boolean rows) {
        float tilt = 0.1f;
        for (int i = 0; i < n; i++) {
            float a0 = cut(i, n, -tilt), a1 = cut(i + 1, n, -tilt);
            float e0 = cut(i, n, tilt), e1 = cut(i + 1, n, tilt);
            if (rows) areas.add(new float[]{0, a0, 1, e0, 1, e1, 0, a1});
            else areas.add(new float[]{a0, 0, a1, 0, e1, 1, e0, 1});
        }
    }

    private static float cut(int i, int n, float tilt) {
        return i == 0 || i == n ? (float) i / n : (float) i / n + tilt / n;
    }
}
