// Stand-in for the PuzzleView library (com.xiaopo.flying.puzzle, not served by any registry): only the
// members this app calls; a template of N convex areas, kept in unit-square coordinates (0..1).
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    /** Each area is a convex polygon {x0, y0, x1, y1, ...} in the unit square, clockwise. */
    protected final List<float[]> areas = new ArrayList<>();

    public int getAreaCount() {
        return areas.size();
    }

    float[] getArea(int index) {
        return areas.get(index);
    }

    /** Splits the square into bands (rows, or columns when vertical) holding counts[i] equal cells each. */
    protected void addBands(int[] counts, boolean vertical) {
        for (int b = 0; b < counts.length; b++) {
            float b0 = (float) b / counts.length, b1 = (float) (b + 1) / counts.length;
            for (int c = 0; c < counts[b]; c++) {
                float c0 = (float) c / counts[b], c1 = (float) (c + 1) / counts[b];
                if (vertical) areas.add(new float[]{b0, c0, b1, c0, b1, c1, b0, c1});
                else areas.add(new float[]{c0, b0, c1, b0, c1, b1, c0, b1});
            }
        }
    }
}
