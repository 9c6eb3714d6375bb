// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// turns finger moves into DoodlePath items on the DoodleView (nothing is drawn in edit mode).
package cn.hzw.doodle;

import android.view.MotionEvent;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;

public class DoodleOnTouchGestureListener {
    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleItem item, boolean selected);
    }

    private final DoodleView doodle;
    private DoodlePath current;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        this.doodle = doodle;
    }

    boolean onTouchEvent(MotionEvent e) {
        if (doodle == null || doodle.isEditMode()) return false;
        float x = doodle.toPictureX(e.getX()), y = doodle.toPictureY(e.getY());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DoodlePath(doodle, x, y);
                doodle.addItem(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.moveTo(x, y);
                doodle.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        return true;
    }
}
