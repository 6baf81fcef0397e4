/*
 * Clips the drawn picture to a rounded rectangle that covers the whole view. Each onDraw rebuilds
 * the path from the current width and height, so a resize needs no extra handling, and the save
 * and restore pair keeps the clip from reaching later drawing.
 */
package com.selvoza.typography.gpuimage.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Effect thumbnail: an ImageView whose picture is clipped to a rounded rectangle.
 */
public class RoundImageView extends ImageView {
    /**
     * Turned into pixels at draw time with the screen density; for example, 8 dp becomes 24 px at
     * density 3.
     */
    private static final float RADIUS_DP = 8;

    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
