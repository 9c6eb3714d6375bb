/*
 * Draws a colour bar and turns touches on it into a colour. With no swatches set it paints a hue
 * gradient, and a touch maps its x to a hue. After setColors it paints one circle per swatch in
 * equal cells, and a touch maps its x to a cell index. The listener gets a start call on finger
 * down, a colour call on every down and move, and a stop call on up or cancel.
 */
package com.melvozo.frame.qseven.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar. Without colours set it is a hue spectrum and a touch picks the colour under the
 * finger; with colours set (setColors) it is a row of swatches and a touch selects one, which
 * getColor returns (the middle one at first).
 */
public class ColorPickerView extends View {

    public interface OnColorPickerChangeListener {
        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);

        void onColorChanged(ColorPickerView picker, int color);
    }

    private static final int[] SPECTRUM = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    /**
     * Index of the chosen swatch, only used once colours are set. It starts at 1, and getColor
     * clamps it when fewer swatches exist.
     */
    private int selected = 1;
    private int color = Color.RED;
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    /** The selected swatch, or the last picked spectrum colour. */
    public int getColor() {
        // The clamp keeps a single-swatch bar valid. With one colour and selected still 1, min(1,
        // 0) gives index 0.
        return colors.length > 0 ? colors[Math.min(selected, colors.length - 1)] : color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (colors.length == 0) {
            // The gradient spans the full width from red back to red, matching the 0–360 hue range
            // that a touch maps to.
            paint.setShader(new LinearGradient(0, 0, w, 0, SPECTRUM, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, h / 4f, w, h * 3 / 4f, paint);
            // The shader is cleared because a paint with a shader ignores setColor, and the swatch
            // circles would otherwise be painted with the gradient.
            paint.setShader(null);
            return;
        }
        // Worked example: width 500, height 100 and 5 colours give cells 100 wide and r = 40. The
        // selected swatch gets a grey ring of radius 40 under a disc of 32, and the others get
        // discs of 28.
        float cell = w / (float) colors.length, r = Math.min(cell, h) / 2 * 0.8f;
        for (int i = 0; i < colors.length; i++) {
            float cx = cell * i + cell / 2, cy = h / 2f;
            if (i == selected) {
                paint.setColor(Color.GRAY);
                canvas.drawCircle(cx, cy, r, paint);
            }
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, i == selected ? r * 0.8f : r * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is clamped to 0..width-1, so a finger dragged past either edge still yields a valid
        // index or a hue below 360.
        float x = Math.max(0, Math.min(getWidth() - 1, event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through: the touch point picks too
            case MotionEvent.ACTION_MOVE:
                if (colors.length > 0) {
                    // Example: width 300 with 3 colours and x = 150 gives 150 * 3 / 300 = 1.
                    // Because x is at most 299, the index never reaches 3.
                    selected = (int) (x * colors.length / Math.max(1, getWidth()));
                } else {
                    // Example: width 360 and x = 120 give hue 120 at full saturation and value,
                    // which is pure green.
                    float[] hsv = {360f * x / Math.max(1, getWidth()), 1f, 1f};
                    color = Color.HSVToColor(hsv);
                }
                invalidate();
                if (listener != null) listener.onColorChanged(this, getColor());
                // Returning true for every action keeps this view the receiver of the rest of the
                // gesture, so move and up events keep arriving.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return true;
        }
    }
}
