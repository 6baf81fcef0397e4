/*
 * Drives the online gallery and sticker screens against the server at TypoGraphy.serverUrl. It
 * checks that a tapped gallery image goes through MainActivity's crop flow and is drawn as the
 * background, that a tapped sticker is drawn on the canvas, that load more appends pages in order
 * until an empty one, and that a status false answer is logged and adds nothing. Expected bytes
 * and colours are read from the PNGs under stubs/server/images. Tests poll with
 * ServerStandIn.await, and each test that builds MainActivity destroys it at the end.
 */
package com.selvoza.typography;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selvoza.typography.cropper.CropImageActivity;
import com.selvoza.typography.utils.StickerViewModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online gallery background and the online sticker packs, against the server stand-in. Native
 * graphics, so the canvas shows real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineGalleryAndStickersTest extends AppTestBase {

    /**
     * The toast shown when load more returns no items.
     */
    private static final String NO_MORE = "مورد بیشتری برای دریافت نیست";

    private static byte[] image(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/images", name));
    }

    /**
     * Takes the pixel at (32, 32) as the image's colour, which tests compare with the centre of
     * what is drawn, so this pixel is assumed to stand for the image.
     */
    private static int colourOf(String name) throws Exception {
        byte[] png = image(name);
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(32, 32);
    }

    @Test
    public void galleryImageTappedIsCroppedAsBackground() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Opens the background chooser and picks the online gallery, which MainActivity starts as
        // a new screen.
        main.findViewById(R.id.color_holder).performClick();
        main.findViewById(R.id.selectBackgroundButton).performClick();
        OnlineGalleryActivity gallery = Robolectric.buildActivity(OnlineGalleryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first page holds 30 images.
        assertTrue(ServerStandIn.await(() -> gallery.gallery.getCount() == 30));

        // Position 5 is the sixth item, g06.png, since the grid holds g01 onward in order.
        gallery.gallery.performItemClick(null, 5, 5);
        assertTrue(gallery.isFinishing());
        // MainActivity downloads it on EventBus's background thread, which waits on the main looper.
        ShadowActivity shadowMain = shadowOf(main);
        // Waits for the crop screen that MainActivity starts for a result with request code 203.
        assertTrue(ServerStandIn.await(() -> shadowMain.peekNextStartedActivityForResult() != null
                && shadowMain.peekNextStartedActivityForResult().requestCode == 203));
        Intent crop = shadowMain.getNextStartedActivityForResult().intent;
        Uri source = crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        // The file handed to the cropper has exactly the bytes of the image.
        assertArrayEquals(image("g06.png"), Files.readAllBytes(Paths.get(source.getPath())));

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Presses the second child of the cropper's layout root to finish the crop.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        // Hands the cropper's result back to MainActivity as the system would.
        shadowMain.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(ServerStandIn.await(() -> main.gpuImageView.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.choose_photo.getVisibility());
        // The crop comes back as a JPEG, so its colour may be off by a shade.
        Bitmap shown = main.gpuImageView.capture();
        // The summed difference over the three channels may be at most 6.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), colour = colourOf("g06.png");
        assertTrue(Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) <= 6);
        // Leaves EventBus, so later tests' events don't reach this screen.
        controller.destroy();
    }

    @Test
    public void stickerTappedIsAddedToCanvas() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.sticker).performClick();
        // With no background chosen, the sticker button only shows a toast.
        assertEquals("ابتدا یک پس زمینه انتخاب کنید", ShadowToast.getTextOfLatestToast());

        // Chooses a flat colour by accepting the colour dialog as it opens.
        main.findViewById(R.id.color_holder).performClick();
        main.findViewById(R.id.selectColorButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fontColorOkButton).performClick();
        main.findViewById(R.id.sticker).performClick();
        StickerGroupActivity groups = Robolectric.buildActivity(StickerGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Three sticker groups are listed.
        assertTrue(ServerStandIn.await(() -> groups.gridView.getCount() == 3));

        // The item at position 1 opens the group with gid 2.
        groups.gridView.performItemClick(null, 1, 1);
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("gid", 0));
        StickerViewActivity stickers = Robolectric.buildActivity(StickerViewActivity.class, open).setup().get();
        GridView grid = (GridView) stickers.findViewById(R.id.imageGrid);
        // That group has four stickers, and the first is s21.png.
        assertTrue(ServerStandIn.await(() -> grid.getCount() == 4));
        assertTrue(((StickerViewModel) grid.getItemAtPosition(0)).imageUrl.endsWith("/s21.png"));

        // Tapping a sticker finishes the screen, and MainActivity then draws it; the canvas centre
        // must take s21's colour.
        grid.performItemClick(null, 0, 0);
        assertTrue(stickers.isFinishing());
        int colour = colourOf("s21.png");
        assertTrue(ServerStandIn.await(() -> {
            Bitmap layer = main.canvasView.captureBitmap();
            return layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2) == colour;
        }));
        controller.destroy();
    }

    @Test
    public void loadMoreAddsNextPageUntilAnEmptyPage() throws Exception {
        OnlineGalleryActivity gallery = Robolectric.buildActivity(OnlineGalleryActivity.class).setup().get();
        // The first page holds 30 images, and load more adds 10.
        assertTrue(ServerStandIn.await(() -> gallery.gallery.getCount() == 30));
        gallery.loadMore.performClick();
        assertTrue(ServerStandIn.await(() -> gallery.gallery.getCount() == 40));
        // Nothing skipped or repeated: the grid holds g01 .. g40 in order.
        for (int i = 0; i < 40; i++)
            assertTrue(((String) gallery.gallery.getItemAtPosition(i)).endsWith(String.format("/g%02d.png", i + 1)));

        // The third page is empty, so the toast shows and the count stays at 40.
        gallery.loadMore.performClick();
        assertTrue(ServerStandIn.await(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(40, gallery.gallery.getCount());
    }

    @Test
    public void statusFalseIsLoggedAndAddsNothing() throws Exception {
        // A thread-safe list, because the handler runs on the server's threads while the test
        // reads it.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Decodes the form body so the JSON inside can be searched as text.
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            byte[] out = "{\"status\":false,\"error\":\"x\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Kept so that the finally block can restore it for later tests.
        String serverUrl = TypoGraphy.serverUrl;
        TypoGraphy.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/api";
        try {
            OnlineGalleryActivity gallery = Robolectric.buildActivity(OnlineGalleryActivity.class).setup().get();
            // The gallery logs the answer's error text under its tag exactly once and adds no
            // items.
            assertTrue(ServerStandIn.await(() -> logged("Online Gallery", 1)));
            assertEquals(0, gallery.gallery.getCount());

            StickerGroupActivity groups = Robolectric.buildActivity(StickerGroupActivity.class).setup().get();
            assertTrue(ServerStandIn.await(() -> logged("SG", 1)));
            // Load more asks for the next page of 30, starting at 30.
            groups.loadMore.performClick();
            assertTrue(ServerStandIn.await(() -> logged("SG", 2)));
            // Request 2 is the third one, after the gallery's and the groups' first page, so it is
            // the groups' load more.
            assertTrue(requests.get(2).contains("\"offset\":30"));
            assertEquals(0, groups.gridView.getCount());
        } finally {
            TypoGraphy.serverUrl = serverUrl;
            server.stop(0);
        }
    }

    /**
     * Counts log entries under the tag whose message is the error text "x"; the count must match
     * exactly, so an extra log also fails.
     */
    private static boolean logged(String tag, int times) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals("x")).count() == times;
    }
}
