package com.selvoza.typography.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something placed on a {@link StickerView}. Its matrix holds position, scale and rotation in view
 * coordinates; the mirror flag flips the content horizontally about its own centre.
 */
public abstract class Sticker {

    /**
     * StickerView sets this matrix directly, and getMatrix returns this same instance, so changes
     * made through it move the sticker.
     */
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in its own coordinates, from (0, 0) to (width, height). */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The flip comes after concat, so it runs in content coordinates and mirrors in place;
        // with width 100, x 10 lands on 90 and the bounds stay the same.
        if (flipped)
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the view point (x, y) falls on the sticker; mirroring keeps the same bounds. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with scale 0 cannot be inverted, and such a sticker is never hit.
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        // Mapping the point back into content coordinates lets a rotated or scaled sticker be
        // tested as a plain rectangle; points on the edges count as inside.
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /** The four corners, clockwise from top-left, in view coordinates. */
    float[] mappedCorners() {
        float[] p = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    float[] mappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }
}
