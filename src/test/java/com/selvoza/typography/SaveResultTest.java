/*
 * Covers the path from MainActivity's save button to ResultActivity. The editor is given a
 * background (flat colour, cropped photo or gradient) and possibly a text sticker, then save
 * starts ResultActivity, which shows the layers MainActivity left in static fields
 * (savedCanvasBitmap, savedGpuBitmap, gpuLayoutParams, gradientColor1 and gradientColor2) and
 * writes, shares or sends the picture. Helpers build each editor state and open the result screen,
 * while await and awaitChooser pump the main looper as the background save runs. Saved files are
 * counted in DCIM/Picto on external storage, and permission answers are replayed through
 * Activity.dispatchActivityResult.
 */
package com.selvoza.typography;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selvoza.typography.cropper.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save hands the editor's layers to the result screen, which writes the watermarked PNG once,
 * shares it and sends a webp sticker; storage permission is asked first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveResultTest extends AppTestBase {

    /**
     * The toast after the PNG is written; the toast below shows when storage permission is
     * refused.
     */
    private static final String SAVED = "تصویر در کارت حافظه ذخیره شد";
    private static final String NO_STORAGE = "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد";

    /**
     * Runs the tasks queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor with the flat colour the colour dialog starts with (black) and a text sticker. */
    private static MainActivity editorWithColour() {
        // Granted up front so that save goes straight to the result screen instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the background chooser, then the colour dialog, whose OK accepts its starting
        // colour.
        main.choose_photo.performClick();
        idle();
        main.findViewById(R.id.selectColorButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fontColorOkButton).performClick();
        addText(main);
        return main;
    }

    /** The editor with a 200 x 100 red photo as background, through the crop result. */
    private static MainActivity editorWithPhoto() throws Exception {
        MainActivity main = photoEditor(Color.RED);
        addText(main);
        return main;
    }

    /** The editor with a 200 x 100 photo of one colour as background and no text. */
    private static MainActivity photoEditor(int colour) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Writes a 200 x 100 PNG of the colour to the cache directory.
        File photo = new File(main.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop must really be started so that getNextStartedActivity yields the intent that
        // receiveResult matches the result to.
        CropImage.activity(Uri.fromFile(photo)).start(main);
        Intent crop = shadowOf(main).getNextStartedActivity();
        // Answers with the uncropped file as the crop result, so the photo reaches the editor
        // unchanged.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(photo)));
        idle();
        return main;
    }

    /**
     * Opens the text editor, enters text and saves it, which adds a text sticker to the canvas.
     */
    private static void addText(MainActivity main) {
        main.findViewById(R.id.editButton).performClick();
        idle();
        ((EditText) main.findViewById(R.id.inputText)).setText("سلام");
        main.findViewById(R.id.saveEditText).performClick();
        idle();
    }

    /** Taps save with storage permission and opens the result screen it starts. */
    private static ResultActivity save(MainActivity main) {
        // Save must start ResultActivity, and the test fails otherwise.
        main.action_save.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        idle();
        return result;
    }

    /** Runs the main looper until the condition holds; the save task reads every pixel, so it takes a while. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 600 rounds of 100 ms, about a minute; the final check fails with the condition if
        // it never held.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private static File[] savedFiles() {
        // Returns an empty array when the folder does not exist yet, so counts work before the
        // first save.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Picto").listFiles();
        return files == null ? new File[0] : files;
    }

    /** Runs the main looper until the save task has started a chooser; returns what it shares. */
    private static Intent awaitChooser(ResultActivity result) throws Exception {
        ShadowActivity shadow = shadowOf(result);
        await(() -> shadow.peekNextStartedActivity() != null);
        // The chooser wraps the real share intent in EXTRA_INTENT, which is what gets returned.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Bitmap decode(Uri uri) {
        // Reads the file straight from the path of a file URI.
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Test
    public void saveShowsColourUnderStickerLayer() {
        ResultActivity result = save(editorWithColour());

        // A flat colour reaches the result as a ColorDrawable background.
        assertEquals(Color.BLACK, ((ColorDrawable) result.backgroung.getBackground()).getColor());
        Bitmap layer = ((BitmapDrawable) result.foreground.getDrawable()).getBitmap();
        // The result shows the same bitmap object that MainActivity left in its static field.
        assertSame(MainActivity.savedCanvasBitmap, layer);
        // The text sticker is drawn on the layer's centre row.
        boolean text = false;
        // Any non-transparent pixel on the centre row counts as text.
        for (int x = 0; x < layer.getWidth(); x++)
            text |= Color.alpha(layer.getPixel(x, layer.getHeight() / 2)) > 0;
        assertTrue(text);
    }

    @Test
    public void photoAndGradientBackgroundsReachTheResult() throws Exception {
        MainActivity main = editorWithPhoto();
        ResultActivity result = save(main);
        // The photo is shared by reference as well, together with the layout params it had in the
        // editor.
        assertSame(MainActivity.savedGpuBitmap, ((BitmapDrawable) result.backgroung.getDrawable()).getBitmap());
        assertEquals(Color.RED, MainActivity.savedGpuBitmap.getPixel(10, 10));
        assertSame(MainActivity.gpuLayoutParams, result.backgroung.getLayoutParams());

        // A gradient chosen afterwards replaces the photo.
        main.choose_photo.performClick();
        idle();
        main.findViewById(R.id.selectGradientButton).performClick();
        result = save(main);
        // After a gradient, the result's image holds no bitmap, and its background is a
        // GradientDrawable with MainActivity's two colours.
        assertNull(((BitmapDrawable) result.backgroung.getDrawable()).getBitmap());
        GradientDrawable gradient = (GradientDrawable) result.backgroung.getBackground();
        assertArrayEquals(new int[]{MainActivity.gradientColor1, MainActivity.gradientColor2}, gradient.getColors());
    }

    @Test
    public void saveWritesWatermarkedPngOnce() throws Exception {
        ResultActivity result = save(editorWithColour());
        // Taken before saving: a flat colour fills the canvas, so the PNG must keep its full size.
        int width = result.canvas.getWidth(), height = result.canvas.getHeight();

        result.findViewById(R.id.action_save).performClick();
        // The save container shows once the task has finished.
        await(() -> result.saveContainer.getVisibility() == View.VISIBLE);
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(width, png.getWidth());
        assertEquals(height, png.getHeight());
        // The watermark lightens the black top-left corner; past it the colour stays black.
        int marked = 0;
        for (int y = 0; y < 46; y++)
            for (int x = 0; x < 100; x++)
                if (png.getPixel(x, y) != Color.BLACK)
                    marked++;
        assertTrue(marked > 100 * 46 / 2);
        // A point right of that block must stay black.
        assertEquals(Color.BLACK, png.getPixel(150, 20));

        // A second save writes nothing and shows a different toast.
        result.findViewById(R.id.action_save).performClick();
        idle();
        assertEquals("تصویر در کارت حافظه ذخیره شده", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedFiles().length);
    }

    @Test
    public void shareSavesFirstAndStickerIsAWebp() throws Exception {
        ResultActivity result = save(editorWithPhoto());

        // Share saves first, so afterwards the save container is visible.
        result.findViewById(R.id.action_share).performClick();
        Intent share = awaitChooser(result);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(View.VISIBLE, result.saveContainer.getVisibility());
        // The 2:1 photo fills the width; the trim drops the empty bands above and below it.
        Bitmap picture = decode(png);
        assertEquals(result.canvas.getWidth(), picture.getWidth());
        assertEquals(result.canvas.getWidth() / 2, picture.getHeight());

        // Sharing again reuses the saved file.
        result.findViewById(R.id.action_share).performClick();
        idle();
        assertEquals(png, ((Intent) shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, savedFiles().length);

        // The sticker is written as a separate webp file with the same size as the PNG.
        result.findViewById(R.id.send_sticker).performClick();
        Intent sticker = awaitChooser(result);
        assertEquals("image/webp", sticker.getType());
        Uri webp = sticker.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(png, webp);
        assertTrue(webp.getPath().endsWith(".webp"));
        Bitmap stickerPicture = decode(webp);
        assertEquals(picture.getWidth(), stickerPicture.getWidth());
        assertEquals(picture.getHeight(), stickerPicture.getHeight());
    }

    @Test
    public void failedSaveSaysSoAndSharesNothing() throws Exception {
        // A fully transparent picture leaves nothing to save after the trim.
        ResultActivity result = save(photoEditor(Color.TRANSPARENT));
        for (int button : new int[]{R.id.action_share, R.id.send_sticker}) {
            // Cleared first, so that the wait sees the new toast and not an old one.
            ShadowToast.reset();
            result.findViewById(button).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            // The error toast shows, nothing is started, and the save container stays hidden.
            assertEquals(result.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(result).getNextStartedActivity());
            assertEquals(View.GONE, result.saveContainer.getVisibility());
        }
    }

    /** Hands back the user's answer to a permission request the way the system does. */
    private static void answer(Activity activity, int code, String permission, int result) {
        // Builds the result intent the system returns for a permission request, with one name and
        // one grant result.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The "@android:requestPermissions:" who makes Activity route this result to
        // onRequestPermissionsResult with the given code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, code), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data), ClassParameter.from(String.class, "answer"));
    }

    @Test
    public void saveWithoutStoragePermissionAsksAndSaysWhy() {
        // Denied, so that MainActivity asks at start and again on save.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request made at start is turned down.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        // Turns down the request made at start.
        answer(main, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        main.choose_photo.performClick();
        idle();
        main.findViewById(R.id.selectColorButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fontColorOkButton).performClick();
        // Clears the earlier toasts and started activities, so the checks below see only what save
        // does.
        ShadowToast.reset();
        shadowOf(main).clearNextStartedActivities();

        // Without permission, save shows the toast and asks again with code 102 instead of
        // starting ResultActivity.
        main.action_save.performClick();
        assertEquals(NO_STORAGE, ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The only started activity is the permission request; there is no result screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void permissionAnswersShowTheirToasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String camera = Manifest.permission.CAMERA, storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Code 101 is the camera request and gives its own toasts for a refusal and a grant.
        answer(main, 101, camera, PackageManager.PERMISSION_DENIED);
        assertEquals("در صورت ندادن دسترسی دوربین امکان عکس گرفتن وجود ندارد", ShadowToast.getTextOfLatestToast());
        answer(main, 101, camera, PackageManager.PERMISSION_GRANTED);
        assertEquals("دسترسی به دوربین داده شد", ShadowToast.getTextOfLatestToast());
        // Storage answers under code 102 or 103 show the same pair of toasts.
        for (int code : new int[]{102, 103}) {
            answer(main, code, storage, PackageManager.PERMISSION_DENIED);
            assertEquals(NO_STORAGE, ShadowToast.getTextOfLatestToast());
            answer(main, code, storage, PackageManager.PERMISSION_GRANTED);
            assertEquals("دسترسی به کارت حافظه داده شد", ShadowToast.getTextOfLatestToast());
        }
    }
}
