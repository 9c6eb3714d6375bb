// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// onReady once the view has its size, onSaved with the picture and its doodle after save().
package cn.hzw.doodle;

import android.graphics.Bitmap;
import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    void onReady(IDoodle doodle);
}
