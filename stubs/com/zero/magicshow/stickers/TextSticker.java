// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// a text sticker (one or more lines) with its size, colour, typeface and alpha.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;
    private int color = Color.BLACK, alpha = 255, width = 1, height = 1;

    public TextSticker(String text, float textSizePx) {
        lines = (text == null ? "" : text).split("\n");
        paint.setTextSize(textSizePx);
        resizeText();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        resizeText();
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    /** 0..255. */
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public int getAlpha() {
        return alpha;
    }

    /** Measure again (after a size or typeface change), keeping the sticker's centre where it was. */
    public void resizeText() {
        float[] before = getCenter();
        float w = 0;
        for (String line : lines) w = Math.max(w, paint.measureText(line));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float pad = paint.getTextSize() / 4;
        width = Math.max(1, Math.round(w + 2 * pad));
        height = Math.max(1, Math.round(lines.length * (fm.descent - fm.ascent) + 2 * pad));
        float[] after = getCenter();
        matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setColor(color);
        paint.setAlpha(alpha * Color.alpha(color) / 255);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float pad = paint.getTextSize() / 4, lineHeight = fm.descent - fm.ascent;
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
    }
}
