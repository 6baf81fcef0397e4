package com.selvoza.typography.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An image sticker drawn at the drawable's intrinsic size. */
public class DrawableSticker extends Sticker {

    // Colour drawables and the like have no intrinsic size.
    private static final int DEFAULT_SIZE = 200;

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once, here, to the size the sticker reports, so drawContent fills exactly
        // 0..width by 0..height, e.g. 200 by 200 for a drawable with no intrinsic size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : DEFAULT_SIZE;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
