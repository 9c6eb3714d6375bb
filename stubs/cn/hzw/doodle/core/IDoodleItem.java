// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// one painted item, drawn in picture coordinates.
package cn.hzw.doodle.core;

import android.graphics.Canvas;

public interface IDoodleItem {
    void draw(Canvas canvas);
}
