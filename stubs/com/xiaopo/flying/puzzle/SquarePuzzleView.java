// Stand-in for the PuzzleView library (not served by any registry): only the members this app calls;
// a PuzzleView that is always square (side = the smaller measured side).
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePuzzleView extends PuzzleView {
    public SquarePuzzleView(Context context) {
        this(context, null);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int side = w == 0 ? h : h == 0 ? w : Math.min(w, h);
        setMeasuredDimension(side, side);
    }
}
