/*
 * Drives the sticker canvas through synthetic touch events, using the static helpers of
 * TextToolsTest. Each test reads the result as pixels: canvas() for the saved sticker layer,
 * shown() for what the view draws on screen, and box() for the bounds and pixel count of the drawn
 * pixels. Other tests cover the bottom tabs, the like button's store intent, and the three buttons
 * of the back dialog.
 */
package com.selvoza.typography;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.content.DialogInterface.*;
import static com.selvoza.typography.TextToolsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The built-in logos, the sticker canvas under touch, tabs, and back, rate and like.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasTest extends AppTestBase {

    /**
     * Set by withBackground or start at the top of each test, before any helper that reads it.
     */
    private MainActivity a;

    private void withBackground() {
        a = start();
        chooseBackground(a);
    }

    /**
     * Holds the pointer down for ms of looper time before lifting it, so 1000 gives a long press
     * and 0 gives a tap; the 500 ms afterwards lets posted work finish.
     */
    private void press(float x, float y, int ms) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        idle(ms);
        touch(a, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    /**
     * Unlike canvas(), draws the whole view, so the frame and handle drawn only on screen are
     * included.
     */
    private int[] shown() {
        Bitmap b = Bitmap.createBitmap(a.canvasView.getWidth(), a.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        a.canvasView.draw(new Canvas(b));
        return pixels(b);
    }

    @Test
    public void builtInLogosAddStickers() {
        withBackground();
        click(a, R.id.logoButton);
        for (int logo : new int[]{R.id.igImageView, R.id.tgImageView, R.id.waImageView}) {
            int[] before = canvas(a);
            click(a, logo);
            assertFalse(Arrays.equals(before, canvas(a)));
        }
    }

    @Test
    public void dragMovesPinchScalesAndRotates() {
        withBackground();
        click(a, R.id.logoButton);
        click(a, R.id.igImageView);
        closeSheet(a);
        // box gives {left, top, right, bottom, count}; the logo starts in the middle, where the
        // drag below grabs it.
        int[] logo = box(a);
        float x = a.canvasView.getWidth() / 2f, y = a.canvasView.getHeight() / 2f;
        drag(a, x, y, 60, 0);
        // A 60 px drag to the right moves the right edge by exactly 60.
        assertEquals(logo[2] + 60, box(a)[2]);

        x += 60;
        // Fingers 40 px apart, then 60 px apart, is a 1.5× pinch, so the height must grow by 1.5×
        // within 3 px.
        touch(a, MotionEvent.ACTION_DOWN, x - 20, y);
        touch(a, MotionEvent.ACTION_POINTER_2_DOWN, x - 20, y, x + 20, y);
        touch(a, MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y);
        int[] big = box(a);
        assertEquals(1.5f * (logo[3] - logo[1]), big[3] - big[1], 3);
        // An eighth turn of the fingers, as far apart: the square turns onto its corner, same area.
        touch(a, MotionEvent.ACTION_MOVE, x - 21.2f, y - 21.2f, x + 21.2f, y + 21.2f);
        touch(a, MotionEvent.ACTION_POINTER_2_UP, x - 21.2f, y - 21.2f, x + 21.2f, y + 21.2f);
        touch(a, MotionEvent.ACTION_UP, x - 21.2f, y - 21.2f);
        int[] turned = box(a);
        // The fingers at ±21.2 px are still about 60 px apart (sqrt(42.4² + 42.4²) ≈ 60), so only
        // rotation changes. A square turned 45° has a bounding height about 1.41 times its side,
        // which is more than the 1.2 checked here.
        assertTrue(turned[3] - turned[1] > (big[3] - big[1]) * 6 / 5);
        // The pixel count must stay within 5%, so the turn did not scale the logo.
        assertEquals(big[4], turned[4], big[4] / 20f);

        // The text tools follow the touched sticker: dimmed for the logo, back for the text.
        addText(a, "سلام");
        // x is now the logo's centre, 60 px right of the middle. x + 50 lands on the logo and x −
        // 60 lands on the text added in the middle.
        press(x + 50, y, 0);
        assertFalse(a.findViewById(R.id.colorButton).isEnabled());
        press(x - 60, y, 0);
        assertTrue(a.findViewById(R.id.colorButton).isEnabled());
    }

    @Test
    public void longPressTogglesControlsWhoseHandleFlips() {
        withBackground();
        addText(a, "سلام");
        float x = a.canvasView.getWidth() / 2f, y = a.canvasView.getHeight() / 2f;
        int[] plain = canvas(a);
        // A 1000 ms hold is a long press, which turns showControls on.
        press(x, y, 1000);
        assertTrue(a.canvasView.showControls);
        // The frame and handle show on screen but stay out of the saved layer.
        assertArrayEquals(plain, canvas(a));
        int[] onScreen = shown();
        // Pixels are row-major, so the first index where the screen differs from the plain layer
        // is the topmost pixel of the controls.
        int top = 0;
        while (onScreen[top] == plain[top])
            top++;
        // That is the top of the handle, a 12 px circle on the top-left corner.
        float hx = top % a.canvasView.getWidth(), hy = top / a.canvasView.getWidth() + 12;
        // The first handle press changes the saved layer and the second press restores it exactly.
        press(hx, hy, 0);
        assertFalse(Arrays.equals(plain, canvas(a)));
        press(hx, hy, 0);
        assertArrayEquals(plain, canvas(a));

        press(x, y, 1000);
        assertFalse(a.canvasView.showControls);
        // A second long press hides the controls, so the screen matches the plain layer again.
        assertArrayEquals(plain, shown());
    }

    @Test
    public void tabsSwitchPanelsAndStickersNeedABackground() {
        a = start();
        click(a, R.id.sticker);
        // Before any background is chosen, the sticker tab only toasts.
        assertEquals(a.getString(R.string.toast_error_first_bg), ShadowToast.getTextOfLatestToast());
        chooseBackground(a);
        click(a, R.id.background);
        assertTrue(a.bg_option.isShown() && !a.txt_option.isShown());
        click(a, R.id.text);
        assertTrue(a.txt_option.isShown() && !a.bg_option.isShown());
        click(a, R.id.sticker);
        // Once a background exists, the sticker tab starts StickerGroupActivity.
        assertEquals(StickerGroupActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the back dialog through onBackPressed, clicks the given button, then runs what that
     * click posted.
     */
    private void back(int button) {
        a.onBackPressed();
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    @Test
    public void backAsksToLeaveStayOrRate() {
        a = start();
        click(a, R.id.like);
        Intent store = shadowOf(a).getNextStartedActivity();
        // The like button must fire an ACTION_EDIT intent with a package set, whose data ends with
        // this app's package id.
        assertEquals(Intent.ACTION_EDIT, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=" + a.getPackageName()));
        assertNotNull(store.getPackage());

        // Robolectric starts even an intent no activity takes, unless told to check.
        shadowOf(a.getApplication()).checkActivities(true);
        ShadowToast.reset();
        // With activity checking on and nothing resolving the store intent, the neutral button
        // reports the failure with a toast.
        back(BUTTON_NEUTRAL);
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Once a ResolveInfo is registered, the same intent resolves: there is no toast, and
        // filterEquals confirms that the same action, data and package were started.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        ShadowToast.reset();
        back(BUTTON_NEUTRAL);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(store.filterEquals(shadowOf(a).getNextStartedActivity()));

        // The negative button keeps the activity open and the positive one finishes it.
        back(BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        back(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
