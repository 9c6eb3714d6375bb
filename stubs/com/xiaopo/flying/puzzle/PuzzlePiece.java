// Stand-in for the PuzzleView library (not served by any registry): only what this app uses;
// one picture in one area, with its rotation, mirroring and the user's pan offset.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class PuzzlePiece {
    Bitmap bitmap;
    float rotation, panX, panY;
    boolean flipH, flipV;

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Maps the bitmap so it covers box (centre crop), after rotation and mirroring; clamps the pan. */
    Matrix matrixFor(RectF box) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setTranslate(-bw / 2, -bh / 2);
        m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        m.postRotate(rotation);
        RectF r = new RectF(-bw / 2, -bh / 2, bw / 2, bh / 2);
        m.mapRect(r);
        float s = Math.max(box.width() / Math.max(1, r.width()), box.height() / Math.max(1, r.height()));
        m.postScale(s, s);
        float mx = Math.max(0, (r.width() * s - box.width()) / 2), my = Math.max(0, (r.height() * s - box.height()) / 2);
        panX = Math.max(-mx, Math.min(mx, panX));
        panY = Math.max(-my, Math.min(my, panY));
        m.postTranslate(box.centerX() + panX, box.centerY() + panY);
        return m;
    }
}
