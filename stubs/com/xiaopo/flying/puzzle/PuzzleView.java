// Stand-in for the PuzzleView library (not served by any registry): only the members this app calls;
// draws each picture clipped to its area of the layout (gaps of lineSize show the background colour,
// rounded by pieceRadian); a tap selects a piece, a drag pans its picture.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.List;

public class PuzzleView extends View {
    private PuzzleLayout layout;
    private PuzzlePiece[] pieces = new PuzzlePiece[0];
    private PuzzlePiece handling;
    private int lineSize = 4;
    private boolean needDrawLine = true, needDrawOuterLine = true;
    private float pieceRadian;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFF1EC8FF);
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces = new PuzzlePiece[layout == null ? 0 : layout.getAreaCount()];
        handling = null;
        invalidate();
    }

    /** Puts the bitmaps into the areas in list order. */
    public void addPieces(List<Bitmap> bitmaps) {
        for (int i = 0; i < pieces.length && i < bitmaps.size(); i++) pieces[i] = new PuzzlePiece(bitmaps.get(i));
        invalidate();
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    public void clearHandling() {
        handling = null;
        invalidate();
    }

    /** Replaces the selected piece's picture; path is only informative. */
    public void replace(Bitmap bitmap, String path) {
        if (handling == null || bitmap == null) return;
        handling.bitmap = bitmap;
        handling.rotation = handling.panX = handling.panY = 0;
        handling.flipH = handling.flipV = false;
        invalidate();
    }

    public void rotate(float degrees) {
        if (handling != null) handling.rotation = (handling.rotation + degrees) % 360;
        invalidate();
    }

    public void flipHorizontally() {
        if (handling != null) handling.flipH = !handling.flipH;
        invalidate();
    }

    public void flipVertically() {
        if (handling != null) handling.flipV = !handling.flipV;
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = Math.max(0, lineSize);
        invalidate();
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = Math.max(0, radian);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null || getWidth() == 0 || getHeight() == 0) return;
        for (int i = 0; i < pieces.length; i++) {
            float[] poly = areaPolygon(i);
            Path path = toPath(poly);
            paint.setPathEffect(pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null);
            PuzzlePiece piece = pieces[i];
            if (piece == null || piece.bitmap == null) {
                paint.setShader(null);
                paint.setColor(0xFFE0E0E0);
            } else {
                BitmapShader shader = new BitmapShader(piece.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(piece.matrixFor(bounds(poly)));
                paint.setColor(Color.BLACK);
                paint.setShader(shader);
            }
            canvas.drawPath(path, paint);
            if (piece != null && piece == handling) {
                framePaint.setPathEffect(paint.getPathEffect());
                canvas.drawPath(path, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub handles only one-finger panning of the selected piece. The library's
        // PuzzleView also zooms a piece with two fingers and lets the lines between pieces be
        // dragged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handling = null;
                if (getWidth() == 0) return true;
                for (int i = 0; i < pieces.length; i++)
                    if (pieces[i] != null && contains(areaPolygon(i), event.getX(), event.getY())) handling = pieces[i];
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handling != null) {
                    handling.panX += event.getX() - lastX;
                    handling.panY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The area in view pixels, each edge moved inwards: half the line between pieces, a whole line at the border. */
    private float[] areaPolygon(int index) {
        float[] unit = layout.getArea(index);
        int n = unit.length / 2;
        float left = getPaddingLeft(), top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
        float[] p = new float[unit.length];
        for (int i = 0; i < n; i++) {
            p[2 * i] = left + unit[2 * i] * w;
            p[2 * i + 1] = top + unit[2 * i + 1] * h;
        }
        float cx = 0, cy = 0;
        for (int i = 0; i < n; i++) {
            cx += p[2 * i] / n;
            cy += p[2 * i + 1] / n;
        }
        // Offset line of edge i (from vertex i to i+1): point o[i], direction d[i].
        float[] ox = new float[n], oy = new float[n], dx = new float[n], dy = new float[n];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float ax = unit[2 * i], ay = unit[2 * i + 1], bx = unit[2 * j], by = unit[2 * j + 1];
            boolean outer = (ax == bx && (ax == 0 || ax == 1)) || (ay == by && (ay == 0 || ay == 1));
            float inset = outer ? (needDrawOuterLine ? lineSize : 0) : (needDrawLine ? lineSize / 2f : 0);
            dx[i] = p[2 * j] - p[2 * i];
            dy[i] = p[2 * j + 1] - p[2 * i + 1];
            float len = (float) Math.hypot(dx[i], dy[i]);
            float nx = -dy[i] / len, ny = dx[i] / len;
            if ((cx - p[2 * i]) * nx + (cy - p[2 * i + 1]) * ny < 0) {
                nx = -nx;
                ny = -ny;
            }
            ox[i] = p[2 * i] + nx * inset;
            oy[i] = p[2 * i + 1] + ny * inset;
        }
        float[] out = new float[unit.length];
        for (int i = 0; i < n; i++) {
            int k = (i + n - 1) % n;
            float cross = dx[k] * dy[i] - dy[k] * dx[i];
            float t = cross == 0 ? 0 : ((ox[i] - ox[k]) * dy[i] - (oy[i] - oy[k]) * dx[i]) / cross;
            out[2 * i] = ox[k] + t * dx[k];
            out[2 * i + 1] = oy[k] + t * dy[k];
        }
        return out;
    }

    private static Path toPath(float[] poly) {
        Path path = new Path();
        path.moveTo(poly[0], poly[1]);
        for (int i = 2; i < poly.length; i += 2) path.lineTo(poly[i], poly[i + 1]);
        path.close();
        return path;
    }

    private static RectF bounds(float[] poly) {
        RectF r = new RectF(poly[0], poly[1], poly[0], poly[1]);
        for (int i = 2; i < poly.length; i += 2) r.union(poly[i], poly[i + 1]);
        return r;
    }

    /** Point in a clockwise convex polygon: on the inner side of every edge. */
    private static boolean contains(float[] poly, float x, float y) {
        int n = poly.length / 2;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float cross = (poly[2 * j] - poly[2 * i]) * (y - poly[2 * i + 1]) - (poly[2 * j + 1] - poly[2 * i + 1]) * (x - poly[2 * i]);
            if (cross < 0) return false;
        }
        return true;
    }
}
