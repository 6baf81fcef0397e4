/*
 * Draws a bitmap scaled to fit the view, dims everything outside the crop frame and lets touch
 * move or resize that frame. fitImage recomputes mImageRect and resets the frame whenever the
 * bitmap or the view size changes. onTouchEvent picks a corner or MOVE on touch down and updates
 * mCropRect on each move, clamping it to mImageRect. getCroppedImage maps the frame back to bitmap
 * pixels using the same fit scale. Drawing and touch do nothing until a bitmap is set.
 */
package com.selvoza.typography.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted inside the view under a crop frame. Dragging inside the frame moves it,
 * dragging near a corner resizes it; the frame always stays on the image.
 */
public class CropImageView extends View {

    /**
     * OFF never draws the thirds grid, ON always draws it, and ON_TOUCH draws it only while a drag
     * is in progress.
     */
    public enum Guidelines {OFF, ON_TOUCH, ON}

    /**
     * Both drag states are below the corner indices 0 to 3, so mDrag >= 0 means a corner is being
     * dragged.
     */
    private static final int NONE = -2;
    private static final int MOVE = -1;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDimPaint = new Paint();
    // Where the bitmap is drawn and the crop frame, both in view coordinates.
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    /**
     * How near a finger must be to grab a corner, 24 dp in pixels; it also sets the smallest frame
     * size.
     */
    private final float mTouchRadius;
    /**
     * The smallest width and height the frame can shrink to, set in fitImage.
     */
    private float mMinSize;
    private Bitmap mBitmap;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    // NONE, MOVE, or the dragged corner: bit 1 set for a right corner, bit 2 for a bottom one.
    private int mDrag = NONE;
    /**
     * Last touch position, used to turn each move into a delta.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mGuidePaint.setColor(0x99FFFFFF);
        mGuidePaint.setStrokeWidth(density);
        mDimPaint.setColor(0x99000000);
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        fitImage();
    }

    /**
     * The part of the image inside the frame, in the image's own pixels.
     */
    public Bitmap getCroppedImage() {
        // The fit keeps the aspect ratio, so one scale serves both axes: a 2000 px wide bitmap
        // shown 500 px wide gives 4, and a frame 50 px in from the image's left edge starts at
        // bitmap x 200.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = Math.round((mCropRect.left - mImageRect.left) * scale);
        int top = Math.round((mCropRect.top - mImageRect.top) * scale);
        // Right and bottom are capped at the bitmap size so rounding can't run past its edge; left
        // and top never go below 0 because the frame stays on the image.
        int right = Math.min(Math.round((mCropRect.right - mImageRect.left) * scale), mBitmap.getWidth());
        int bottom = Math.min(Math.round((mCropRect.bottom - mImageRect.top) * scale), mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // Fits the image inside the view keeping its aspect, and resets the frame to the whole image.
    private void fitImage() {
        // The view has no size before layout, so fitting waits for onSizeChanged; both orders of
        // bitmap and layout end up here.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio makes the whole image fit: a 1000 x 500 bitmap in a 400 x 600 view
        // gives 0.4, so it is drawn 400 x 200, 200 px below the top.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Any size change therefore discards the user's current frame.
        mCropRect.set(mImageRect);
        // Twice the touch radius, which is 96 px at density 2, unless a side of the fitted image
        // is shorter.
        mMinSize = Math.min(2 * mTouchRadius, Math.min(w, h));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        RectF i = mImageRect;
        RectF c = mCropRect;
        // Four bands: full-width strips above and below the frame, and side strips only between
        // its top and bottom, so no area is dimmed twice.
        canvas.drawRect(i.left, i.top, i.right, c.top, mDimPaint);
        canvas.drawRect(i.left, c.bottom, i.right, i.bottom, mDimPaint);
        canvas.drawRect(i.left, c.top, c.left, c.bottom, mDimPaint);
        canvas.drawRect(c.right, c.top, i.right, c.bottom, mDimPaint);
        // && binds tighter than ||, so ON_TOUCH draws the grid only while dragging, and ON draws
        // it always.
        if (mGuidelines == Guidelines.ON || mGuidelines == Guidelines.ON_TOUCH && mDrag != NONE) {
            for (int n = 1; n < 3; n++) {
                // Lines at one and two thirds of the frame's width and height.
                float x = c.left + c.width() * n / 3;
                float y = c.top + c.height() * n / 3;
                canvas.drawLine(x, c.top, x, c.bottom, mGuidePaint);
                canvas.drawLine(c.left, y, c.right, y, mGuidePaint);
            }
        }
        canvas.drawRect(c, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a touch near a corner resizes even though it is
                // inside the frame; a touch outside both leaves NONE, and later moves change
                // nothing.
                mDrag = cornerAt(x, y);
                if (mDrag == NONE && mCropRect.contains(x, y)) mDrag = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == MOVE) {
                    // The delta is clamped to the gaps between frame and image edges: with the
                    // frame 10 px from the left edge, a 30 px drag to the left moves it only 10
                    // px.
                    mCropRect.offset(clamp(x - mLastX, mImageRect.left - mCropRect.left, mImageRect.right - mCropRect.right),
                            clamp(y - mLastY, mImageRect.top - mCropRect.top, mImageRect.bottom - mCropRect.bottom));
                } else if (mDrag >= 0) {
                    resize(mDrag, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = NONE;
                break;
        }
        // Updated on every event, including down, so the first move is measured from the touch
        // point.
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returns true even when nothing is hit, so the rest of the gesture is still delivered
        // here.
        return true;
    }

    /**
     * Corners are 0 top-left, 1 top-right, 2 bottom-left and 3 bottom-right; when a small frame
     * brings corners close, the lowest index within reach wins.
     */
    private int cornerAt(float x, float y) {
        for (int corner = 0; corner < 4; corner++) {
            float cx = (corner & 1) != 0 ? mCropRect.right : mCropRect.left;
            float cy = (corner & 2) != 0 ? mCropRect.bottom : mCropRect.top;
            if (Math.hypot(x - cx, y - cy) < mTouchRadius) return corner;
        }
        return NONE;
    }

    // Moves one corner to the finger, keeping the frame on the image and at least mMinSize wide.
    private void resize(int corner, float x, float y) {
        RectF c = mCropRect;
        // Each moved edge stays inside the image and at least mMinSize from the opposite edge; for
        // example, the right edge can't go left of left + mMinSize.
        if ((corner & 1) != 0) c.right = clamp(x, c.left + mMinSize, mImageRect.right);
        else c.left = clamp(x, mImageRect.left, c.right - mMinSize);
        if ((corner & 2) != 0) c.bottom = clamp(y, c.top + mMinSize, mImageRect.bottom);
        else c.top = clamp(y, mImageRect.top, c.bottom - mMinSize);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
