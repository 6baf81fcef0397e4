/*
 * Keeps an ordered list of stickers, draws them back to front, and turns touches into matrix
 * changes on the sticker under the finger. onTouchEvent first feeds every event to a
 * GestureDetector for double tap and long press, then handles the event itself. A down either
 * toggles the current sticker's mirror flag through the corner handle or picks the topmost sticker
 * by hit test. A move past the touch slop drags it, and a second finger switches to scaling and
 * rotating about the sticker's centre. The gesture fields last from one down to its up or cancel,
 * and stickers added before layout wait in their own list until onSizeChanged can centre them.
 */
package com.selvoza.typography.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker canvas: draws stickers in the order they were added, moves the current one with one
 * finger, scales and rotates it with two, and reports each step to the listener. With controls shown
 * the current sticker is framed and has a flip handle on its top-left corner.
 */
public class StickerView extends FrameLayout {

    /**
     * Called from onTouchEvent and the gesture detector. A down on a sticker sends
     * onStickerSelected and then onStickerTouched, while a down on the flip handle sends only
     * onStickerFlipped.
     */
    public interface OnStickerOperationListener {
        void onStickerSelected(Sticker sticker);

        void onStickerTouched(Sticker sticker);

        void onStickerDragStarted(Sticker sticker);

        void onStickerReleased(Sticker sticker);

        void onStickerMoved(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerLongPressed(Sticker sticker);
    }

    /**
     * Also set through setShowControls; assigning this field directly does not invalidate, so the
     * frame changes only on the next redraw.
     */
    public boolean showControls;

    private final List<Sticker> stickers = new ArrayList<>();
    // Added before the view had a size; centred in onSizeChanged.
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; the circle is drawn with this radius and hit-tested at 1.5 times it, e.g.
     * 36 px drawn and 54 px hit at density 3.
     */
    private final float handleRadius;
    private final int touchSlop;
    private final GestureDetector gestureDetector;
    private OnStickerOperationListener listener;
    /**
     * When true, every move step pulls the touched sticker's centre back inside the view.
     */
    private boolean constrained;
    /**
     * The sticker that is framed, set by addSticker and by touching a sticker; nothing here clears
     * it, so it stays framed after the finger lifts.
     */
    private Sticker current;

    // State of the gesture in progress.
    private Sticker touched;
    /**
     * downX and downY anchor the slop check; the last values hold the previous step, so each move
     * applies only the change since then.
     */
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;
    /**
     * moved turns true past the slop, on a pinch start or on a flip; pinching is true while two
     * fingers scale and rotate.
     */
    private boolean moved, pinching;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run so the stickers
        // and controls get painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Double tap and long press report the topmost sticker under the point; onTouchEvent goes
        // on handling the same events, so a drag can still begin alongside.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Sticker sticker = findSticker(e.getX(), e.getY());
                if (sticker != null && listener != null)
                    listener.onStickerDoubleTapped(sticker);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Sticker sticker = findSticker(e.getX(), e.getY());
                if (sticker != null && listener != null) {
                    listener.onStickerLongPressed(sticker);
                    invalidate();
                }
            }
        });
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker in the middle of the view, shrunk to fit if larger, and makes it current. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // getWidth() is 0 before the first layout, so placement is left to onSizeChanged.
        if (getWidth() > 0)
            place(sticker);
        else
            unplaced.add(sticker);
        current = sticker;
        invalidate();
    }

    /**
     * Only schedules a redraw; the sticker's new state must already be set before the call.
     */
    public void updateSticker(Sticker sticker) {
        invalidate();
    }

    /** The stickers alone, without controls, on a transparent bitmap of the view's size. */
    public Bitmap captureBitmap() {
        // createBitmap rejects a zero width or height, so this needs a view that has been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the stickers directly, not through onDraw, so the frame and handle never reach the
        // bitmap.
        for (Sticker sticker : stickers)
            sticker.draw(canvas);
        return bitmap;
    }

    private void place(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        // Never enlarges: a 1000x500 sticker in a 400x800 view gets min(1, 0.4, 1.6) = 0.4.
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        // Puts the sticker's centre on the view's centre, e.g. (400-1000)/2 = -300 and (800-500)/2
        // = 150; scaling about that same centre then keeps it there.
        sticker.matrix.setTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // place divides by the view size, so unplaced stickers keep waiting until both sides are
        // nonzero.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced)
                place(sticker);
            unplaced.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is paint order, with the last added on top; findSticker searches in reverse
        // so its hits match what is seen.
        for (Sticker sticker : stickers)
            sticker.draw(canvas);
        if (showControls && current != null) {
            // Corners come clockwise from top-left, so the path follows the rotated outline and
            // the circle sits on the mapped (0, 0) corner that onFlipHandle tests.
            float[] c = current.mappedCorners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            for (int i = 2; i < 8; i += 2)
                frame.lineTo(c[i], c[i + 1]);
            frame.close();
            canvas.drawPath(frame, borderPaint);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        }
    }

    /**
     * Returns the topmost sticker that contains the point, or null when none does.
     */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--)
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        return null;
    }

    /**
     * Only the current sticker's handle counts, and only while controls are shown.
     */
    private boolean onFlipHandle(float x, float y) {
        if (!showControls || current == null)
            return false;
        float[] c = current.mappedCorners();
        // A little more than the drawn circle, so the handle is easy to hit.
        return Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                pinching = false;
                // Checked before the hit test, so a tap on the handle flips the current sticker
                // even when another sticker lies under it.
                if (onFlipHandle(x, y)) {
                    // The flip is the whole gesture: no drag and no click follow.
                    touched = null;
                    moved = true;
                    current.flipped = !current.flipped;
                    if (listener != null)
                        listener.onStickerFlipped(current);
                } else {
                    touched = findSticker(x, y);
                    if (touched != null) {
                        current = touched;
                        if (listener != null) {
                            listener.onStickerSelected(touched);
                            listener.onStickerTouched(touched);
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only on the second finger of a gesture that began on a sticker;
                // its distance and angle become the baselines for the next move.
                if (touched != null && event.getPointerCount() == 2) {
                    pinching = true;
                    moved = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop uses the first pointer's position; a pinch has already set moved, so it
                // skips this step.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    if (touched != null && listener != null)
                        listener.onStickerDragStarted(touched);
                }
                // Under the slop nothing moves, so the jitter of a tap leaves the sticker in
                // place.
                if (touched == null || !moved)
                    break;
                // If pinching is set but fewer than two pointers remain, neither branch runs;
                // ACTION_POINTER_UP clears pinching, so the next move translates instead.
                if (pinching && event.getPointerCount() >= 2) {
                    float[] center = touched.mappedCenter();
                    float distance = distance(event), angle = angle(event);
                    // Fingers at one point give 0. For example, going from 100 to 150 px apart
                    // scales by 1.5 about the centre, and an angle going from 30 to 45 degrees
                    // rotates by 15.
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        touched.matrix.postScale(scale, scale, center[0], center[1]);
                    }
                    touched.matrix.postRotate(angle - lastAngle, center[0], center[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (!pinching) {
                    touched.matrix.postTranslate(x - lastX, y - lastY);
                }
                // Tracked during a pinch as well; ACTION_POINTER_UP then resets them to the finger
                // that stays.
                lastX = x;
                lastY = y;
                // Applied after each step, so the centre never ends a move outside the view.
                if (constrained)
                    constrain(touched);
                if (listener != null)
                    listener.onStickerMoved(touched);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left behind carries on dragging from where it is now.
                pinching = false;
                // getActionIndex is the finger that lifts; with two fingers down the other one is
                // at index 1 when index 0 lifts, and at 0 otherwise.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            case MotionEvent.ACTION_UP:
                // performClick runs only for a tap that touched no sticker and stayed inside the
                // slop; a tap on a sticker reports only the release.
                if (touched != null) {
                    if (listener != null)
                        listener.onStickerReleased(touched);
                } else if (!moved) {
                    performClick();
                }
                touched = null;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Drops the sticker without onStickerReleased or a redraw.
                touched = null;
                break;
        }
        // Always consumes, so the view keeps getting the rest of the gesture.
        return true;
    }

    /** Pulls the sticker back so that its centre stays inside the view. */
    private void constrain(Sticker sticker) {
        float[] c = sticker.mappedCenter();
        // E.g. a centre at (-30, 500) in a 400 px wide view clamps to (0, 500), so the sticker
        // shifts 30 px right.
        float cx = Math.max(0, Math.min(getWidth(), c[0]));
        float cy = Math.max(0, Math.min(getHeight(), c[1]));
        sticker.matrix.postTranslate(cx - c[0], cy - c[1]);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Direction from finger 0 to finger 1 in degrees with y pointing down, so a rising value
        // turns clockwise on screen, as postRotate does.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
