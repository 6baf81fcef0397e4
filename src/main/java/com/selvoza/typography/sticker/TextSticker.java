/*
 * Lays its text out in a StaticLayout as wide as the widest line and draws that layout as the
 * sticker's content. rebuild copies every field into the paint, makes a new layout and shifts the
 * matrix in sticker coordinates so that any size change grows or shrinks about the centre.
 * getWidth and getHeight read the layout, so the size changes only when rebuild runs.
 */
package com.selvoza.typography.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker. Setters only store values; {@link #rebuild()} lays the text out again. Colour and
 * alpha are applied at draw time as well, since the colour and opacity tools skip rebuild.
 */
public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Replaced on each rebuild; null only during the first call from the constructor, where the
     * size getters read it as 0.
     */
    private StaticLayout layout;

    private String text = "";
    private int textColor = Color.WHITE;
    private Typeface typeface = Typeface.DEFAULT;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Converted with the display metrics, e.g. 40 sp at a scaled density of 2 gives 80 px.
     */
    private int textSize = 40;
    /**
     * Ranges from 0 to 255 and is multiplied into the colour's own alpha.
     */
    private int textAlpha = 255;
    /**
     * Together with dx and dy, passed to setShadowLayer unchanged, as pixels.
     */
    private int radius;
    private int dx;
    private int dy;
    private int shadowColor = Color.BLACK;

    public TextSticker(Context context) {
        this.context = context;
        rebuild();
    }

    /** Lays the text out from all settings, keeping the sticker's centre where it was. */
    public void rebuild() {
        // Taken before the new layout replaces the old one, so the size change can be measured.
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        paint.setTypeface(typeface);
        // Sizes are in sp so the text looks alike on every screen density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        paint.setShadowLayer(radius, dx, dy, shadowColor);
        applyColor();
        // The widest line decides the width; the default text direction handles Persian (RTL).
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        // E.g. a width going from 100 to 140 gives preTranslate(-20) in sticker space, so the text
        // spreads 20 on each side and the centre stays put. This is skipped on the first build,
        // where the old width is 0.
        if (oldWidth > 0)
            matrix.preTranslate((oldWidth - getWidth()) / 2f, (oldHeight - getHeight()) / 2f);
    }

    private void applyColor() {
        paint.setColor(textColor);
        // setAlpha after setColor overrides the colour's alpha; e.g. 255 * 128 / 255 = 128, and
        // the integer division truncates.
        paint.setAlpha(Color.alpha(textColor) * textAlpha / 255);
    }

    @Override
    public int getWidth() {
        return layout == null ? 0 : layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout == null ? 0 : layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Runs again here so colour and alpha changes show without a rebuild.
        applyColor();
        layout.draw(canvas);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }
}
