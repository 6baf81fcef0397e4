/*
 * Drives MainActivity through the background tools under Robolectric. Clicks are performClick
 * followed by a main looper idle, and results of started activities are handed back with
 * receiveResult. The crop screen is built as a real CropImageActivity from the intent the activity
 * started. Images are written as PNG files in the app's files folder and passed on as file URIs.
 * Each test begins with start(), which sets up a fresh activity and grants the camera permission.
 */
package com.selvoza.typography;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;


import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.selvoza.typography.cropper.CropImage;
import com.selvoza.typography.cropper.CropImageActivity;
import com.selvoza.typography.easyphotopicker.EasyImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT;
import static android.graphics.drawable.GradientDrawable.RADIAL_GRADIENT;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo background through chooser and crop screen, flat colour, gradient, effects, background
 * opacity and the logo sheet's own image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest extends AppTestBase {

    @Test
    public void cameraPhotoIsCroppedAndBecomesTheBackground() throws Exception {
        MainActivity activity = start();
        IntentForResult chooser = openChooser(activity);
        // The camera intent comes first among the chooser's initial intents, and its output URI
        // must use the content scheme.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The camera writes blue with a red top-left quarter into the file it was given.
        Bitmap photo = solid(400, 300, Color.BLUE);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(0, 0, 200, 150);
        canvas.drawColor(Color.RED);
        write(photo, EasyImage.getCameraImageFile(activity));
        // Answers OK with no data intent, as a camera capture does.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        // Drags the frame's bottom-right corner to the image's middle: only the red quarter stays.
        CropImageActivity cropScreen = cropScreen(activity);
        View frame = cropChild(cropScreen, 0);
        // Maps photo pixels to frame pixels, taking the 400x300 photo as fitted to the frame's
        // width and centred vertically.
        float scale = frame.getWidth() / 400f;
        // The image's bottom edge minus 1 px; e.g. a 360x600 frame gives a scale of 0.9 and (600 +
        // 270) / 2 - 1 = 434.
        float bottom = (frame.getHeight() + 300 * scale) / 2 - 1;
        // Starts 1 px inside the image's bottom-right corner so the touch grabs that corner of the
        // crop frame.
        touch(frame, MotionEvent.ACTION_DOWN, 400 * scale - 1, bottom);
        // Ends at photo point (200, 150), which leaves the top-left 200x150 quarter.
        touch(frame, MotionEvent.ACTION_MOVE, 200 * scale, bottom - 150 * scale);
        touch(frame, MotionEvent.ACTION_UP, 200 * scale, bottom - 150 * scale);
        confirm(activity, cropScreen, false);

        // The photo is shown on the main thread, which keeps its priority.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        assertEquals(VISIBLE, activity.gpuImageView.getVisibility());
        assertEquals(GONE, activity.choose_photo.getVisibility());
        assertEquals(VISIBLE, activity.action_save.getVisibility());
        // After a photo, effects and opacity are enabled and the gradient button is not.
        assertTrue(activity.bgEffect.isEnabled() && activity.bgOpacity.isEnabled());
        assertFalse(activity.bg_Grad.isEnabled());
        Bitmap shown = activity.gpuImageView.capture();
        // Pixels 2 px inside opposite corners must both be red, so the whole shown picture is the
        // red quarter; the bounds allow for filtering.
        for (int pixel : new int[]{shown.getPixel(2, 2), shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3)})
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 220 && Color.blue(pixel) < 40);
    }

    @Test
    public void pickAndCropBranches() throws Exception {
        MainActivity activity = start();
        // A cancelled capture deletes the camera's file.
        IntentForResult chooser = openChooser(activity);
        File cameraFile = EasyImage.getCameraImageFile(activity);
        write(solid(8, 8, Color.RED), cameraFile);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertFalse(cameraFile.exists());

        // The crop screen cannot decode the picked file: 204 with the error, nothing changes.
        pick(activity, null);
        CropImageActivity cropScreen = cropScreen(activity);
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropScreen).getResultCode());
        assertNotNull(CropImage.getActivityResult(shadowOf(cropScreen).getResultIntent()).getError());
        // Hands the error result back so the activity deals with the failed crop.
        handBack(activity, cropScreen);
        assertEquals(VISIBLE, activity.choose_photo.getVisibility());

        // A cropped file that turns out undecodable shows the error toast.
        pick(activity, solid(40, 30, Color.GREEN));
        // spoil overwrites the cropped output after the crop screen has finished, so the failure
        // happens when the activity decodes the file.
        confirm(activity, cropScreen(activity), true);
        assertEquals(activity.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
        assertEquals(VISIBLE, activity.choose_photo.getVisibility());
    }

    @Test
    public void eachEffectThumbnailSetsItsOwnFilterAndReopeningMarksIt() throws Exception {
        MainActivity activity = start();
        showPhoto(activity);
        click(activity.bgEffect);
        ViewGroup thumbnails = (ViewGroup) activity.findViewById(R.id.images_layout);
        // One thumbnail per effect.
        assertEquals(37, thumbnails.getChildCount());
        Class<?>[] classes = new Class<?>[37];
        for (int i = 0; i < 37; i++) {
            // Every click must change the filter object, so no two thumbnails in a row leave the
            // same filter.
            Object before = activity.gpuImageView.getFilter();
            thumbnails.getChildAt(i).performClick();
            assertNotEquals("thumbnail " + i, before, activity.gpuImageView.getFilter());
            classes[i] = activity.gpuImageView.getFilter().getClass();
            // After each click only that thumbnail's filter_select marker is visible.
            assertMarked(thumbnails, i);
        }
        // Rise (11) is the look of the I_RISE entry (24), not Nashville (10).
        assertEquals(classes[24], classes[11]);
        assertNotEquals(classes[10], classes[11]);
        // Chooses thumbnail 5 and closes the sheet; on reopening the mark must follow that choice.
        thumbnails.getChildAt(5).performClick();
        click(activity.findViewById(R.id.closeEditDialog));

        click(activity.bgEffect);
        assertMarked((ViewGroup) activity.findViewById(R.id.images_layout), 5);
    }

    @Test
    public void colourPreviewsKeepsOnOkAndCancelRestores() throws Exception {
        MainActivity activity = start();
        Dialog dialog = openColourDialog(activity);
        // Previews at once: colorHolder shows the picked colour before OK is pressed.
        int picked = pickColour(dialog, 0.3f);
        assertEquals(VISIBLE, activity.colorHolder.getVisibility());
        assertEquals(picked, activity.colorHolder.getBackgroundColor());
        click(dialog.findViewById(R.id.fontColorOkButton));
        assertEquals(picked, activity.colorHolder.getBackgroundColor());
        assertEquals(VISIBLE, activity.action_save.getVisibility());

        dialog = openColourDialog(activity);
        // 0.7 of the picker's width yields a colour other than 0.3 did, so cancel has something to
        // undo.
        assertNotEquals(picked, pickColour(dialog, 0.7f));
        click(dialog.findViewById(R.id.fontColorCancelButton));
        assertEquals(picked, activity.colorHolder.getBackgroundColor());

        // Cancel over a gradient brings the gradient back.
        click(activity.findViewById(R.id.choose_photo));
        click(activity.findViewById(R.id.selectGradientButton));
        // Dismissing the gradient dialog leaves the gradient in place.
        ShadowDialog.getLatestDialog().dismiss();
        dialog = openColourDialog(activity);
        click(dialog.findViewById(R.id.fontColorCancelButton));
        assertEquals(VISIBLE, activity.gradientHolder.getVisibility());
        assertEquals(GONE, activity.colorHolder.getVisibility());
        // gradientActive is a static flag on MainActivity, read here without an activity instance.
        assertTrue(MainActivity.gradientActive);
    }

    @Test
    public void gradientChoicesChangeTheDrawableAndPersist() throws Exception {
        MainActivity activity = start();
        click(activity.findViewById(R.id.choose_photo));
        click(activity.findViewById(R.id.selectGradientButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(VISIBLE, activity.gradientHolder.getVisibility());
        GradientDrawable drawable = (GradientDrawable) activity.gradientHolder.getBackground();
        // Mode 1 is radial, where the radius bar takes effect; progress 299 gives radius 300, so
        // the radius is the progress plus one.
        seek(dialog.findViewById(R.id.gradmode_seekBar), 1);
        seek(dialog.findViewById(R.id.gradradius_seekBar), 299);
        assertEquals(300f, drawable.getGradientRadius(), 0);
        seek(dialog.findViewById(R.id.gradmode_seekBar), 0);
        // Mode 0 is linear; degree progress 2 gives the LEFT_RIGHT orientation.
        seek(dialog.findViewById(R.id.graddegree_seekBar), 2);
        assertEquals(LINEAR_GRADIENT, drawable.getGradientType());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, drawable.getOrientation());
        // Picks a colour through the first swatch's own picker dialog; it lands in the drawable's
        // first colour slot.
        int first = pickGradientColour(dialog.findViewById(R.id.color_1), 0.3f);
        assertEquals(first, drawable.getColors()[0]);
        dialog.dismiss();

        // The gradient button's sheet opens with the same choices, and its own changes last too.
        assertTrue(activity.bg_Grad.isEnabled());
        click(activity.bg_Grad);
        drawable = (GradientDrawable) activity.gradientHolder.getBackground();
        assertEquals(LINEAR_GRADIENT, drawable.getGradientType());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, drawable.getOrientation());
        assertEquals(first, drawable.getColors()[0]);
        seek(activity.findViewById(R.id.gradmode_seekBar), 1);
        // The second swatch fills the second slot while the first keeps its colour.
        int second = pickGradientColour(activity.findViewById(R.id.color_2), 0.7f);
        assertArrayEquals(new int[]{first, second}, drawable.getColors());
        click(activity.findViewById(R.id.closeEditDialog));

        // Reopening from choose_photo shows the last state: radial from the sheet, the radius of
        // 300 from the dialog and both colours.
        click(activity.findViewById(R.id.choose_photo));
        click(activity.findViewById(R.id.selectGradientButton));
        drawable = (GradientDrawable) activity.gradientHolder.getBackground();
        assertEquals(RADIAL_GRADIENT, drawable.getGradientType());
        assertEquals(300f, drawable.getGradientRadius(), 0);
        assertArrayEquals(new int[]{first, second}, drawable.getColors());
    }

    @Test
    public void opacityFadesPhotoAndColour() throws Exception {
        MainActivity activity = start();
        showPhoto(activity);
        click(activity.bgOpacity);
        // The bar opens at 255, full opacity.
        assertEquals(255, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        seek(activity.findViewById(R.id.seekBar), 51);
        // 51 / 255 = 0.2 as the view's alpha.
        assertEquals(0.2f, activity.gpuImageView.getAlpha(), 0.001f);
        click(activity.findViewById(R.id.closeEditDialog));

        Dialog dialog = openColourDialog(activity);
        pickColour(dialog, 0.3f);
        click(dialog.findViewById(R.id.fontColorOkButton));
        assertTrue(activity.bgOpacity.isEnabled());
        click(activity.bgOpacity);
        assertEquals(255, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        // The colour layer fades by the same bar: 102 on it gives a pixel alpha of 102, with 1 of
        // tolerance for rounding.
        seek(activity.findViewById(R.id.seekBar), 102);
        Bitmap drawn = solid(4, 4, Color.TRANSPARENT);
        // Drawn into a transparent bitmap so the read pixel carries only colorHolder's own alpha.
        activity.colorHolder.draw(new Canvas(drawn));
        assertEquals(102, Color.alpha(drawn.getPixel(1, 1)), 1);
    }

    @Test
    public void logoSheetAddsTheOwnImageAsSticker() throws Exception {
        MainActivity activity = start();
        showPhoto(activity);
        click(activity.findViewById(R.id.logoButton));
        click(activity.findViewById(R.id.lgImageView));
        // Answers the picker started by lgImageView with a 50x40 magenta image.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image(activity, solid(50, 40, Color.MAGENTA))));
        idle();
        Bitmap stickers = activity.canvasView.captureBitmap();
        // The new sticker is centred in canvasView, so the centre pixel of the capture is magenta.
        assertEquals(Color.MAGENTA, stickers.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted after setup, before any chooser is opened.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return activity;
    }

    private static IntentForResult openChooser(MainActivity activity) {
        click(activity.findViewById(R.id.choose_photo));
        click(activity.findViewById(R.id.selectGalleryButton));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the chooser as the gallery does; null picks a file that is no image. */
    private static void pick(MainActivity activity, Bitmap bitmap) throws Exception {
        IntentForResult chooser = openChooser(activity);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image(activity, bitmap)));
    }

    private static void showPhoto(MainActivity activity) throws Exception {
        pick(activity, solid(40, 30, Color.GREEN));
        confirm(activity, cropScreen(activity), false);
    }

    private static CropImageActivity cropScreen(MainActivity activity) {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The next started activity must be the crop request, or the test fails here.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // Built from the activity's own crop intent; the idle then runs its queued main-thread
        // work.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        idle();
        return cropScreen;
    }

    private static View cropChild(CropImageActivity cropScreen, int index) {
        // The content's first child holds the crop screen's views: index 0 is the crop frame and 1
        // the button that confirm presses.
        return ((ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /** Confirms the crop and hands the result back; spoil breaks the cropped file first. */
    private static void confirm(MainActivity activity, CropImageActivity cropScreen, boolean spoil) throws Exception {
        cropChild(cropScreen, 1).performClick();
        // Only an OK result may reach the activity in the confirm path.
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        if (spoil)
            write(null, new File(CropImage.getActivityResult(shadowOf(cropScreen).getResultIntent()).getUri().getPath()));
        handBack(activity, cropScreen);
    }

    private static void handBack(MainActivity activity, CropImageActivity cropScreen) {
        // Passes the crop screen's own intent as the request, with its result code and data.
        shadowOf(activity).receiveResult(cropScreen.getIntent(), shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        idle();
    }

    private static Uri image(Activity activity, Bitmap bitmap) throws Exception {
        // Names carry the uptime so repeated picks write separate files.
        File file = new File(activity.getFilesDir(), "gallery" + SystemClock.uptimeMillis());
        write(bitmap, file);
        return Uri.fromFile(file);
    }

    /** Writes the bitmap as PNG, or bytes that are no image for null. */
    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap == null)
                out.write("no image".getBytes());
            else
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Dialog openColourDialog(MainActivity activity) {
        click(activity.findViewById(R.id.choose_photo));
        click(activity.findViewById(R.id.selectColorButton));
        return ShadowDialog.getLatestDialog();
    }

    /** Touches the picker at a fraction of its width; returns the new panel's colour. */
    private static int pickColour(Dialog dialog, float x) {
        View picker = dialog.findViewById(R.id.colorpickerview__color_picker_view);
        // A down and an up at half height pick the colour at that horizontal spot.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * x, picker.getHeight() / 2f);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * x, picker.getHeight() / 2f);
        // The new-colour panel shows the picker's current choice.
        return ((ColorPanelView) dialog.findViewById(R.id.colorpickerview__color_panel_new)).getColor();
    }

    private static int pickGradientColour(View swatch, float x) {
        click(swatch);
        Dialog picker = ShadowDialog.getLatestDialog();
        int colour = pickColour(picker, x);
        // OK in the swatch's picker keeps the colour for the gradient.
        click(picker.findViewById(R.id.fontColorOkButton));
        return colour;
    }

    /**
     * setProgress from code still reaches the bar's listener, with fromUser false.
     */
    private static void seek(View bar, int progress) {
        ((SeekBar) bar).setProgress(progress);
    }

    /**
     * Exactly the given thumbnail must show its marker, and every other one must hide it.
     */
    private static void assertMarked(ViewGroup thumbnails, int index) {
        for (int i = 0; i < thumbnails.getChildCount(); i++)
            assertEquals(i == index, thumbnails.getChildAt(i).findViewById(R.id.filter_select).getVisibility() == VISIBLE);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event at view coordinates with meta state 0; down time and event time are
        // the same.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The idle also turns ButterKnife's debounced clicks on again. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Runs everything queued on the main looper, including posted work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
