// Stand-in for the Doodle library (cn.hzw.doodle, not served by any registry): only the members this
// app calls; shows the picture fitted and centred, paints items over it, undo/redo, and save() hands
// the picture with its items (at the picture's own size) to IDoodleListener.onSaved.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;
import java.util.ArrayList;
import java.util.List;

public class DoodleView extends View implements IDoodle {
    private final Bitmap bitmap;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private final List<IDoodleItem> redoItems = new ArrayList<>();
    private DoodlePen pen = DoodlePen.BRUSH;
    private DoodleShape shape = DoodleShape.HAND_WRITE;
    private DoodleColor color = new DoodleColor(Color.RED);
    private float size;
    private boolean editMode, ready;
    private float scale = 1, transX, transY;
    private DoodleTouchDetector touchDetector;
    private BitmapShader pictureShader, mosaicShader;

    /** From a layout: no picture, so it draws and saves nothing. */
    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = null;
        listener = null;
    }

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        size = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || w == 0 || h == 0) return;
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        transX = (w - bitmap.getWidth() * scale) / 2;
        transY = (h - bitmap.getHeight() * scale) / 2;
        if (!ready) {
            ready = true;
            if (listener != null) listener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (IDoodleItem item : items) item.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null && touchDetector.onTouchEvent(event)) return true;
        return super.onTouchEvent(event);
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        touchDetector = detector;
    }

    @Override
    public void addItem(IDoodleItem item) {
        items.add(item);
        redoItems.clear();
        invalidate();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getRedoItemCount() {
        return redoItems.size();
    }

    @Override
    public boolean undo() {
        if (items.isEmpty()) return false;
        redoItems.add(items.remove(items.size() - 1));
        invalidate();
        return true;
    }

    @Override
    public boolean redo(int step) {
        boolean done = false;
        for (int i = 0; i < step && !redoItems.isEmpty(); i++, done = true) items.add(redoItems.remove(redoItems.size() - 1));
        invalidate();
        return done;
    }

    @Override
    public void save() {
        if (bitmap == null) return;
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (IDoodleItem item : items) item.draw(canvas);
        if (listener != null) listener.onSaved(this, out, null);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    boolean isEditMode() {
        return editMode;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    DoodlePen getPen() {
        return pen;
    }

    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    DoodleShape getShape() {
        return shape;
    }

    public void setColor(DoodleColor color) {
        this.color = color;
    }

    DoodleColor getColor() {
        return color;
    }

    /** Stroke width in screen pixels. */
    public void setSize(float size) {
        this.size = size;
    }

    float getSizeInPicture() {
        return size / scale;
    }

    float toPictureX(float x) {
        return (x - transX) / scale;
    }

    float toPictureY(float y) {
        return (y - transY) / scale;
    }

    BitmapShader getPictureShader() {
        if (pictureShader == null) pictureShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        return pictureShader;
    }

    BitmapShader getMosaicShader() {
        if (mosaicShader == null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int block = Math.max(1, Math.max(w, h) / 48);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / block), Math.max(1, h / block), false);
            mosaicShader = new BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            m.setScale((float) w / small.getWidth(), (float) h / small.getHeight());
            mosaicShader.setLocalMatrix(m);
        }
        return mosaicShader;
    }
}
