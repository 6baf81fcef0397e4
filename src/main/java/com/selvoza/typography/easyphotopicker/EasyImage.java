package com.selvoza.typography.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Picks one image from the gallery or the camera and hands it over as a local file. The caller's
 * type comes back with the result, so one onActivityResult can tell the picks apart.
 */
public class EasyImage {

    public enum ImageSource {GALLERY, CAMERA}

    public interface Callbacks {
        void onImagesPicked(List<File> files, ImageSource source, int type);

        void onError(Exception e, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    // FragmentActivity only allows 16-bit request codes; these stay clear of the crop's 203/204.
    private static final int REQ_CHOOSER = 0x3A01;
    /**
     * Plain gallery pick without the camera choice.
     */
    private static final int REQ_GALLERY = 0x3A02;
    private static final String KEY_CAMERA_FILE = "easyimage_camera_file";
    private static final String KEY_TYPE = "easyimage_type";

    /**
     * Offers the gallery and the camera in one chooser. The camera file and the type are kept in
     * preferences because the activity may be recreated while the camera runs.
     */
    public static void openChooser(Activity activity, String title, int type) {
        // The FileProvider's paths must cover this folder, or getUriForFile throws.
        File dir = new File(activity.getCacheDir(), "EasyImage");
        dir.mkdirs();
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // apply() updates the in-memory preferences at once, so a result read later finds these
        // values.
        prefs(activity).edit()
                .putString(KEY_CAMERA_FILE, photo.getAbsolutePath())
                .putInt(KEY_TYPE, type)
                .apply();

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", photo));
        // The write grant lets the camera app store the photo through the content Uri.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(galleryIntent(), title);
        // Puts the camera next to the gallery apps in the same chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        activity.startActivityForResult(chooser, REQ_CHOOSER);
    }

    public static void pickImage(Activity activity, int type) {
        // The camera file from an earlier chooser stays stored.
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(galleryIntent(), REQ_GALLERY);
    }

    /**
     * Path of the latest chooser's camera file, or null if none was stored; the file need not
     * exist.
     */
    public static File getCameraImageFile(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        return path == null ? null : new File(path);
    }

    /**
     * Ignores results that are not its own. A chooser result without a data Uri came from the
     * camera, which wrote straight into the remembered file.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_CHOOSER && requestCode != REQ_GALLERY) return;
        // Type 0 when none was stored.
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        Uri uri = data == null ? null : data.getData();
        // A chooser result without data counts as CAMERA, cancels included; REQ_GALLERY is always
        // GALLERY.
        ImageSource source = requestCode == REQ_CHOOSER && uri == null ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        File file;
        try {
            file = source == ImageSource.CAMERA ? getCameraImageFile(activity) : copyToCache(activity, uri);
        } catch (Exception e) {
            callbacks.onError(e, source, type);
            return;
        }
        // The list always holds exactly one file.
        callbacks.onImagesPicked(Collections.singletonList(file), source, type);
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    // A content Uri may stop being readable after the result, so the image is copied at once.
    private static File copyToCache(Context context, Uri uri) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        // The copy has no extension, as the picked type is not checked.
        File file = new File(dir, "picked_" + System.currentTimeMillis());
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            // read gives -1 at the end, which stops the loop.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private static SharedPreferences prefs(Context context) {
        // One private preferences file named after the package.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
