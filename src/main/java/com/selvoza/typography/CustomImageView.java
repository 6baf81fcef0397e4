package com.selvoza.typography;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Holder of the flat background colour. It remembers the colour last set, and its image alpha
 * also fades that colour.
 */
public class CustomImageView extends ImageView {

    /**
     * Returned by getBackgroundColor; stays transparent until setBackgroundColor runs.
     */
    private int backgroundColor = Color.TRANSPARENT;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
        // A new colour keeps the opacity chosen before.
        getBackground().setAlpha(getImageAlpha());
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setImageAlpha(int alpha) {
        super.setImageAlpha(alpha);
        // The view may have no background yet; then only the image fades.
        if (getBackground() != null)
            getBackground().setAlpha(alpha);
    }
}
