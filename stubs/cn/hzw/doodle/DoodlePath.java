// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// one stroke or shape with the pen, shape, colour and width it was drawn with (picture coordinates).
package cn.hzw.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import cn.hzw.doodle.core.IDoodleItem;

public class DoodlePath implements IDoodleItem {
    private final DoodleView doodle;
    private final DoodlePen pen;
    private final DoodleShape shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float sx, sy;
    private float ex, ey;

    DoodlePath(DoodleView doodle, float x, float y) {
        this.doodle = doodle;
        pen = doodle.getPen();
        shape = doodle.getShape();
        sx = ex = x;
        sy = ey = y;
        path.moveTo(x, y);
        path.lineTo(x + 0.1f, y);
        paint.setColor(doodle.getColor().getColor());
        paint.setStrokeWidth(doodle.getSizeInPicture());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        boolean fill = shape == DoodleShape.FILL_RECT || shape == DoodleShape.FILL_CIRCLE;
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    void moveTo(float x, float y) {
        path.lineTo(x, y);
        ex = x;
        ey = y;
    }

    @Override
    public void draw(Canvas canvas) {
        if (pen == DoodlePen.ERASER) paint.setShader(doodle.getPictureShader());
        else if (pen == DoodlePen.MOSAIC) {
            paint.setFilterBitmap(false);
            paint.setShader(doodle.getMosaicShader());
        }
        switch (shape) {
            case HAND_WRITE: canvas.drawPath(path, paint); break;
            case LINE: canvas.drawLine(sx, sy, ex, ey, paint); break;
            case HOLLOW_RECT:
            case FILL_RECT: canvas.drawRect(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey), paint); break;
            default: canvas.drawCircle(sx, sy, (float) Math.hypot(ex - sx, ey - sy), paint);
        }
    }
}
