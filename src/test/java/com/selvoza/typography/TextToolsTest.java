/*
 * Holds the static helpers shared with StickerCanvasTest and the tests of each text tool. Helpers
 * click views by id, then advance the main looper so posted work runs. touch builds multi-pointer
 * MotionEvents for the canvas. Pixel helpers read the sticker layer through captureBitmap. Most
 * tests set up with withText (start, chooseBackground, addText) and assert through changes(),
 * which compares the layer before and after one step.
 */
package com.selvoza.typography;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The text tools, clicked as MainActivity_ViewBinding binds them, each seen in what the sticker
 * layer draws, and their guards. StickerCanvasTest shares the helpers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest extends AppTestBase {

    private MainActivity a;

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A flat colour background, chosen by the background sheet and the colour dialog. */
    static void chooseBackground(MainActivity a) {
        // Opens the background sheet, then the colour dialog, and accepts the colour it opens
        // with.
        click(a, R.id.choose_photo);
        click(a, R.id.selectColorButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.fontColorOkButton).performClick();
        idle(0);
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling for 0 ms runs the tasks the click posted, without moving the clock.
        idle(0);
    }

    static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A sheet leaves the window, and a new one can show, once its closing animation has run. */
    static void closeSheet(MainActivity a) {
        click(a, R.id.closeEditDialog);
        idle(1000);
    }

    static void addText(MainActivity a, String text) {
        click(a, R.id.editButton);
        ((EditText) a.findViewById(R.id.inputText)).setText(text);
        click(a, R.id.saveEditText);
        // The 3000 ms lets the editor close and the first-text hint animation end;
        // addTextInTheMiddleWithHintOnFirstOnly relies on the same span.
        idle(3000);
    }

    /** One event on the canvas, with a pointer at each x, y pair. */
    static void touch(MainActivity a, int action, float... xy) {
        // One pointer per x, y pair, so (x1, y1, x2, y2) gives two; an odd last value is ignored.
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        int[] ids = new int[at.length];
        for (int i = 0; i < at.length; i++) {
            // Pointer ids are 0, 1, …, matching the pointer index that ACTION_POINTER_2_DOWN and
            // ACTION_POINTER_2_UP encode.
            ids[i] = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, x and y precision 1, then device id, edge flags,
        // source and flags, all 0.
        a.canvasView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.length, ids, at, 0, 1, 1, 0, 0, 0, 0));
    }

    static void drag(MainActivity a, float x, float y, float dx, float dy) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        // The halfway move gives the canvas an intermediate position before the final one.
        touch(a, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(a, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(a, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // A stride of width fills the array row by row, so index i is x = i % width, y = i /
        // width, which box() relies on.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    static int[] canvas(MainActivity a) {
        // captureBitmap holds the sticker layer only; StickerCanvasTest shows it leaves out the
        // on-screen frame and handle.
        return pixels(a.canvasView.captureBitmap());
    }

    /** Left, top, right, bottom and count of the sticker layer's drawn pixels. */
    static int[] box(MainActivity a) {
        // The sentinels let the first drawn pixel set all four bounds. An empty layer returns
        // {9999, 9999, -1, -1, 0}, so callers check the count first.
        int[] p = canvas(a), box = {9999, 9999, -1, -1, 0};
        for (int i = 0; i < p.length; i++)
            if (Color.alpha(p[i]) > 0) {
                int x = i % a.canvasView.getWidth(), y = i / a.canvasView.getWidth();
                box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y), box[4] + 1};
            }
        return box;
    }

    private EditText input() {
        return (EditText) a.findViewById(R.id.inputText);
    }

    private boolean changes(Runnable step) {
        int[] before = canvas(a);
        step.run();
        idle(0);
        return !Arrays.equals(before, canvas(a));
    }

    private void seek(int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    /**
     * Leaves a with a flat background and one text sticker, in that order.
     */
    private void withText(String text) {
        a = start();
        chooseBackground(a);
        addText(a, text);
    }

    /** Clicks the text tools from the given one on; each must refuse with the toast. */
    private void eachToolSays(int from, int toast) {
        // Indices 8 and 9 are the two font buttons, which the loop treats separately.
        int[] tools = {R.id.editButton, R.id.editTxtButton, R.id.copyTxtButton, R.id.colorButton, R.id.sizeButton,
                R.id.opacityButton, R.id.shadowButton, R.id.justButton, R.id.fontButton, R.id.fontEngButton};
        for (int i = from; i < tools.length; i++) {
            ShadowToast.reset();
            click(a, tools[i]);
            // For the font buttons, the toast comes only after a font is tapped, so the sheet is
            // opened, used and closed first.
            if (i >= 8) {
                // The font sheets open anyway; the tapped font is refused.
                ListView fonts = (ListView) a.findViewById(R.id.font_list);
                fonts.performItemClick(fonts.getChildAt(0), 0, 0);
                closeSheet(a);
            }
            assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void toolsAskForBackgroundThenText() {
        a = start();
        // Starting at 0 checks all ten tools before a background exists.
        eachToolSays(0, R.string.toast_error_first_bg);
        chooseBackground(a);
        // Starting at 1 skips editButton, which opens the editor once a background exists instead
        // of refusing.
        eachToolSays(1, R.string.toast_erro_need_text);
        assertEquals(0, box(a)[4]);
    }

    @Test
    public void addTextInTheMiddleWithHintOnFirstOnly() {
        a = start();
        chooseBackground(a);
        click(a, R.id.editButton);
        // Whitespace-only text is refused: the editor stays open and nothing is drawn.
        input().setText("  ");
        click(a, R.id.saveEditText);
        assertTrue(input().isShown());
        assertEquals(0, box(a)[4]);

        input().setText("سلام");
        // The click is made without idling so the hint's animation can be read before the looper
        // runs it.
        a.findViewById(R.id.saveEditText).performClick();
        Animation hint = a.touchImage.getAnimation();
        idle(3000);
        assertTrue(hint.hasEnded());
        // A null lookup means the editor has left the window.
        assertNull(input());
        int[] box = box(a);
        // The centre of the drawn pixels must lie within 3 px of the canvas centre.
        assertEquals(a.canvasView.getWidth() / 2f, (box[0] + box[2]) / 2f, 3);

        click(a, R.id.editButton);
        input().setText("دنیا");
        a.findViewById(R.id.saveEditText).performClick();
        // A second text starts no hint animation.
        assertNull(a.touchImage.getAnimation());
    }

    @Test
    public void editTextByButtonAndDoubleTap() {
        withText("سلام");
        int[] before = canvas(a);
        click(a, R.id.editTxtButton);
        assertEquals("سلام", input().getText().toString());
        // A blank edit is refused in the same way and leaves the layer pixel for pixel unchanged.
        input().setText(" ");
        click(a, R.id.saveEditText);
        assertTrue(input().isShown());
        assertArrayEquals(before, canvas(a));
        input().setText("سلام دنیا");
        assertTrue(changes(() -> click(a, R.id.saveEditText)));
        idle(1000);
        assertNull(input());

        float x = a.canvasView.getWidth() / 2f, y = a.canvasView.getHeight() / 2f;
        // Two taps 100 ms apart at the text's position make a double tap, which reopens the editor
        // holding the current text.
        for (int tap = 0; tap < 2; tap++) {
            touch(a, MotionEvent.ACTION_DOWN, x, y);
            touch(a, MotionEvent.ACTION_UP, x, y);
            idle(100);
        }
        assertEquals("سلام دنیا", input().getText().toString());
    }

    @Test
    public void copyAddsASecondText() {
        withText("سلام");
        int one = box(a)[4];
        click(a, R.id.copyTxtButton);
        // The copy lies on the original; dragged off, both show.
        drag(a, a.canvasView.getWidth() / 2f, a.canvasView.getHeight() / 2f, 0, 80);
        // After an 80 px drag the copy no longer overlaps, so the pixel count nearly doubles (the
        // threshold is 1.9×).
        assertTrue(box(a)[4] > one * 19 / 10);
    }

    @Test
    public void persianAndEnglishFontsFromTheLists() {
        withText("Hello سلام");
        for (int button : new int[]{R.id.fontButton, R.id.fontEngButton}) {
            click(a, button);
            ListView fonts = (ListView) a.findViewById(R.id.font_list);
            // Each list offers three fonts; item 1 must draw differently from the font in use.
            assertEquals(3, fonts.getCount());
            assertTrue(changes(() -> fonts.performItemClick(fonts.getChildAt(1), 1, 1)));
            closeSheet(a);
        }
    }

    @Test
    public void colourOkKeepsCancelRestores() {
        withText("سلام");
        int[] white = canvas(a);
        for (int button : new int[]{R.id.fontColorCancelButton, R.id.fontColorOkButton}) {
            click(a, R.id.colorButton);
            View picker = a.findViewById(R.id.colorpickerview__color_picker_view);
            // One touch at x = 1, half height, on the picker previews the colour straight away,
            // before OK or Cancel.
            assertTrue(changes(() -> picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, picker.getHeight() / 2f, 0))));
            click(a, button);
            idle(1000);
            // Cancel must bring back the white text exactly, while OK keeps the new colour.
            assertEquals(button == R.id.fontColorOkButton, !Arrays.equals(white, canvas(a)));
        }
    }

    @Test
    public void sizeBarSetsTheSize() {
        withText("سلام");
        int wide = box(a)[2] - box(a)[0];
        click(a, R.id.sizeButton);
        // Progress 20 must draw the text at about half its first width, within an eighth of that
        // width.
        seek(R.id.seekBar, 20);
        assertEquals(wide / 2f, box(a)[2] - box(a)[0], wide / 8f);
    }

    @Test
    public void opacityBarFadesTheText() {
        // Joined Persian letters overlap and add up; these do not.
        withText("HI");
        click(a, R.id.opacityButton);
        seek(R.id.seekBar, 200);
        int most = 0;
        // The result is the highest alpha of any pixel on the layer.
        for (int p : canvas(a))
            most = Math.max(most, Color.alpha(p));
        // The expected highest alpha, 55, is 255 minus the progress of 200, within 2.
        assertEquals(55, most, 2);
    }

    @Test
    public void shadowOpensWithTheLastShadowAndEachBarChangesIt() {
        withText("سلام");
        // Opening the shadow sheet alone must change the layer, because it applies the last
        // shadow.
        assertTrue(changes(() -> click(a, R.id.shadowButton)));
        assertTrue(changes(() -> seek(R.id.radius_seekBar, 10)));
        assertTrue(changes(() -> seek(R.id.dx_seekBar, 20)));
        assertTrue(changes(() -> seek(R.id.dy_seekBar, 20)));
        assertTrue(changes(() -> seek(R.id.color_seekBar, 1100)));
    }

    @Test
    public void threeAlignmentsOfTwoLines() {
        withText("سلام\nدنیای زیبا");
        click(a, R.id.justButton);
        // Two lines of different widths make each alignment draw differently from the one before
        // it.
        for (int button : new int[]{R.id.rightAlignButton, R.id.centerAlignButton, R.id.leftAlignButton})
            assertTrue(changes(() -> click(a, button)));
    }
}
