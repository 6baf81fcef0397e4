/*
 * Fills its whole area with one colour, opaque black until set.
 */
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the colour picker library's panel: filled with one colour, black until set.
 */
public class ColorPanelView extends View {
    private int color = 0xFF000000;

    public ColorPanelView(Context context) {
        super(context);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
