/*
 * Loads the source image at a bounded size, lets the user frame it in a CropImageView and writes
 * the framed part to a JPEG in the cache directory. The layout is built in code, with the crop
 * view above the confirm button. onCreate reads the source and guideline extras set by
 * CropImage.ActivityBuilder. saveCropped and finishWithError close the screen with the extras that
 * CropImage.getActivityResult reads back.
 */
package com.selvoza.typography.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen: the image under a movable frame and a confirm button. Back leaves with
 * RESULT_CANCELED, the default result.
 */
public class CropImageActivity extends AppCompatActivity {

    // Larger images are sampled down to fit in memory and in a GPU texture.
    private static final int MAX_SIDE = 2048;

    private CropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mCropView = new CropImageView(this);
        mCropView.setGuidelines((CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        Button confirm = new Button(this);
        confirm.setText("تایید");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCropped();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the crop view all the height the button leaves.
        root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Any failure while opening or decoding closes the screen at once with the error result.
        try {
            mCropView.setImageBitmap(decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE)));
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits MAX_SIDE: for 5000 x 3000, 5000 >
        // 2048 at 1 and 2500 > 2048 at 2, so 4 is used and the image decodes at 1250 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // The bounds pass used up its stream, so this second decode opens the Uri again.
        Bitmap bitmap = decode(uri, options);
        // decodeStream returns null instead of throwing for data it can't decode, so that case
        // becomes an IOException here.
        if (bitmap == null) throw new IOException("Cannot decode " + uri);
        return bitmap;
    }

    // The content resolver opens both file:// and content:// Uris.
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void saveCropped() {
        try {
            // The timestamp gives each crop its own file name in the app cache.
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality is 95 of 100, and the stream is closed even if compressing throws.
                mCropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        // Result code 204, with the exception stored as a serializable extra.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
