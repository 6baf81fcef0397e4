/*
 * Shows the composed picture and saves or shares it. onCreate rebuilds the preview from static
 * state kept in MainActivity: a foreground bitmap, and behind it a solid color, a background
 * bitmap or a gradient. Each save, share or sticker press first snapshots the canvas layout on the
 * main thread, then hands that bitmap to SaveImageAsync. SaveImageAsync writes a PNG or WEBP under
 * DCIM/Picto on a worker thread and records the file in savedImageFile or savedStickerFile. Its
 * main-thread completion step then shows the result and opens a share chooser. Once a file is
 * recorded, later presses reuse it instead of saving again.
 */
package com.selvoza.typography;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ResultActivity extends AppCompatActivity {

    @BindView(R.id.foreground_holder)
    ImageView foreground;
    @BindView(R.id.background_holder)
    ImageView backgroung;
    @BindView(R.id.canvas)
    FrameLayout canvas;
    @BindView(R.id.action_share)
    Button sharebtn;
    @BindView(R.id.saveContainer)
    LinearLayout saveContainer;

    /**
     * Set by SaveImageAsync on its worker thread and read later on the main thread; AsyncTask
     * makes the worker's writes visible to onPostExecute. Null means no picture has been saved yet
     * in this activity instance, so save and share start a new SaveImageAsync.
     */
    private File savedImageFile = null;
    /**
     * Same role as savedImageFile, for the WEBP sticker. While it is null the sticker button saves
     * first and sends afterwards.
     */
    private File savedStickerFile = null;


    /**
     * Returns a copy cropped to the smallest rectangle holding every pixel with nonzero alpha, or
     * null when all pixels are fully transparent. It reads each pixel once with getPixel, so the
     * cost grows with width times height.
     */
    private Bitmap trimTransparentBorder(Bitmap src) {

        // The minimums start past the last index and the maximums at -1, so any visible pixel
        // pulls them inward; if none is found the maximums stay below the minimums.
        int minx = src.getWidth();
        int miny = src.getHeight();
        int maxx = -1, maxy = -1;
        for (int y = 0; y < src.getHeight(); y++)
            for (int x = 0; x < src.getWidth(); x++) {
                // Pixels are ARGB ints, so shifting right by 24 and masking with 255 leaves the
                // alpha byte.
                int alpha = (src.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {   // pixel is not 100% transparent
                    if (x < minx)
                        minx = x;
                    if (x > maxx)
                        maxx = x;
                    if (y < miny)
                        miny = y;
                    if (y > maxy)
                        maxy = y;
                }
            }
        if ((maxx < minx) || (maxy < miny))
            return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(src, minx, miny, (maxx - minx) + 1, (maxy - miny) + 1);
    }


    /**
     * Renders the layout and its children, foreground over background, into one bitmap. Each
     * caller captures on the main thread before the AsyncTask starts, because views must be drawn
     * from the UI thread.
     */
    public Bitmap captureLayout(FrameLayout frameLayout) {
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache(true);
        // The pixels are taken before the cache is turned off below, since disabling the drawing
        // cache releases the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
        frameLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets Calligraphy apply its font settings to the views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);


        ActionBar ab = getSupportActionBar();
        ab.setTitle("\u0630\u062e\u06cc\u0631\u0647 \u0648 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");
        ab.setDisplayHomeAsUpEnabled(true);

        // These values are static fields on MainActivity, so they must be set there before this
        // activity starts. A null bitmap leaves the foreground view as the layout defines it.
        if (MainActivity.savedCanvasBitmap != null) {
            foreground.setImageBitmap(MainActivity.savedCanvasBitmap);
            if (MainActivity.canvasLayoutParams != null)
                foreground.setLayoutParams(MainActivity.canvasLayoutParams);
        }


        // A solid color is used only when no gradient is active. Otherwise the background bitmap
        // is shown when one exists; the gradient block below can still replace it.
        if (MainActivity.isColorBackground && !MainActivity.gradientActive) {
            backgroung.setBackgroundColor(MainActivity.savedBackgroundColor);
        } else {
            if (MainActivity.savedGpuBitmap != null) {
                backgroung.setImageBitmap(MainActivity.savedGpuBitmap);
                if (MainActivity.gpuLayoutParams != null)
                    backgroung.setLayoutParams(MainActivity.gpuLayoutParams);
            }
        }

        // The bitmap is cleared so it does not draw over the gradient, which is set as the view's
        // background and shows through only when the view has no image.
        if (MainActivity.gradientActive) {
            backgroung.setImageBitmap(null);
            // Gradient drawable used as the background behind the foreground
            GradientDrawable shape = new GradientDrawable(MainActivity.gradientOrientation,
                    new int[]{MainActivity.gradientColor1, MainActivity.gradientColor2});
            shape.setGradientType(MainActivity.gradientType);
            // The radius only takes effect for a radial gradient type. The center at (0.5, 0.5)
            // places radial and sweep gradients in the middle of the view.
            shape.setGradientRadius(MainActivity.gradientRadius);
            shape.setGradientCenter(0.5f, 0.5f);

            backgroung.setBackgroundDrawable(shape);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.action_save)
    public void onSaveClicked() {
        // A second save press does not write a new file; it only shows a notice, because the
        // picture is already on storage.
        if (savedImageFile == null)
            new SaveImageAsync(ResultActivity.this, captureLayout(canvas), false, false).execute();
        else
            Toast.makeText(ResultActivity.this, "\u062a\u0635\u0648\u06cc\u0631 \u062f\u0631 \u06a9\u0627\u0631\u062a \u062d\u0627\u0641\u0638\u0647 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f\u0647", Toast.LENGTH_LONG).show();

    }

    @OnClick(R.id.send_sticker)
    public void onSendStickyClicked() {

        // When a sticker file already exists it is sent right away. Otherwise it is saved with
        // saveAsSticker set, and onSaveFinished sends it once the file is written.
        if (savedStickerFile != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/webp");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedStickerFile));
            startActivity(Intent.createChooser(intent, "\u0627\u0631\u0633\u0627\u0644 \u0627\u0633\u062a\u06cc\u06a9\u0631"));
        } else {
            if (savedStickerFile == null) {
                new SaveImageAsync(ResultActivity.this, captureLayout(canvas), false, true).execute();
            }
        }

    }

    @OnClick(R.id.action_share)
    public void onShareClicked() {
        // With no saved file the picture is saved with shareAfterSave set, and onSaveFinished
        // opens the chooser. With a file already saved, the chooser opens at once for that file.
        if (savedImageFile == null) {
            if (savedImageFile == null) {
                new SaveImageAsync(ResultActivity.this, captureLayout(canvas), true, false).execute();
            }
        } else {
            Uri uri = Uri.fromFile(savedImageFile);
            if (uri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                shareIntent.setDataAndType(uri, "image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0631\u0646\u0627\u0645\u0647"));
            }
        }
    }

    @Override
    protected void onStop() {


        super.onStop();
    }


    /**
     * Writes one captured bitmap to external storage. The two flags choose what happens:
     * saveAsSticker picks WEBP and savedStickerFile, and shareAfterSave opens the image chooser
     * when done. Both are Boolean objects unboxed in if tests, so passing null would throw.
     */
    public class SaveImageAsync extends AsyncTask<Void, String, Void> {

        private Context context;
        private ProgressDialog progressDialog;
        private Bitmap bitmap;
        private Boolean shareAfterSave;
        private Boolean saveAsSticker;


        public SaveImageAsync(Context context, Bitmap bitmap, Boolean shareAfterSave, Boolean saveAsSticker) {
            this.context = context;
            this.bitmap = bitmap;
            this.shareAfterSave = shareAfterSave;
            this.saveAsSticker = saveAsSticker;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built from the context passed in, here the activity. It cannot be
            // cancelled, so it stays until onSaveFinished dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0630\u062e\u06cc\u0631\u0647 \u062a\u0635\u0648\u06cc\u0631");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Decodes the saved file back into memory and draws it at full size onto a new bitmap.
         * Text s is drawn with its baseline at (65, 35), then the water drawable scaled to 100 by
         * 46 at the top left corner. The result is written as PNG over the same file. The paint
         * alpha of 180 out of 255 makes both overlays partly see-through.
         */
        private void addWatermark(File f, String s) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            Typeface t = Typeface.createFromAsset(context.getAssets(), "font/iran.ttf");

            Bitmap watermarkedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(watermarkedBitmap);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(22);
            paint.setAntiAlias(true);
            paint.setTypeface(t);
            paint.setAlpha(180);
            canvas.drawText(s, 65, 35, paint);

            Bitmap w = BitmapFactory.decodeResource(context.getResources(), R.drawable.water);
            Bitmap rw = Bitmap.createScaledBitmap(w, 100, 46, false);
            // The same paint is passed here, so the image is drawn with the same 180 alpha as the
            // text.
            canvas.drawBitmap(rw, 0f, 0f, paint);

            FileOutputStream stream = new FileOutputStream(f);
            watermarkedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            new SingleMediaScanner(ResultActivity.this, f);
            stream.flush();
            stream.close();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The folder is created with mkdirs when missing, which also creates DCIM if needed.
            File directory = new File(Environment.getExternalStorageDirectory()
                    + "/DCIM/Picto");
            if (!directory.exists())
                new File(Environment.getExternalStorageDirectory()
                        + "/DCIM/Picto/").mkdirs();

            File file;

            // The name holds the current time in milliseconds, so each save gets its own file and
            // earlier ones are never overwritten.
            if (saveAsSticker) {
                file = new File(Environment.getExternalStorageDirectory()
                        + "/DCIM/Picto/"
                        + File.separator
                        + "Picto_Sticker"
                        + System.currentTimeMillis()
                        + ".webp");
            } else {
                file = new File(Environment.getExternalStorageDirectory()
                        + "/DCIM/Picto/"
                        + File.separator
                        + "Picto_"
                        + System.currentTimeMillis()
                        + ".png");
            }

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // The transparent margin is cropped before compressing. A fully transparent
                // capture gives null here, and the exception is caught below, where the partial
                // file is closed and removed.
                bitmap = trimTransparentBorder(bitmap);
                if (saveAsSticker)
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                else
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                new SingleMediaScanner(ResultActivity.this, file);
                stream.flush();
                stream.close();

                // The file is recorded before the watermark step. If addWatermark throws
                // afterwards, the catch below finds a recorded file and keeps it, and the save
                // still counts as a success.
                if (saveAsSticker) {
                    savedStickerFile = file;
                    addWatermark(savedStickerFile, "");
                } else {
                    savedImageFile = file;
                    addWatermark(savedImageFile, "");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A null record means the failure came before the file was recorded. The stream is
                // then closed and the incomplete file deleted.
                if ((saveAsSticker ? savedStickerFile : savedImageFile) == null) {
                    try {
                        if (stream != null)
                            stream.close();
                    } catch (IOException ignored) {
                    }
                    file.delete();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so onSaveFinished may touch views and start activities.
            onSaveFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        /**
         * Runs on the main thread after doInBackground. A save that recorded no file shows the
         * error toast and shares nothing.
         */
        protected void onSaveFinished(Void result) {
            progressDialog.dismiss();
            // The record checked matches the kind of save: the sticker file for a sticker save,
            // the image file otherwise.
            if ((saveAsSticker ? savedStickerFile : savedImageFile) == null) {
                Toast.makeText(ResultActivity.this, getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(ResultActivity.this, "\u062a\u0635\u0648\u06cc\u0631 \u062f\u0631 \u06a9\u0627\u0631\u062a \u062d\u0627\u0641\u0638\u0647 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", Toast.LENGTH_LONG).show();
            // The container becomes visible only after a successful save.
            saveContainer.setVisibility(View.VISIBLE);

            // Only the share button passes shareAfterSave as true, and it never sets
            // saveAsSticker, so savedImageFile has been recorded here.
            if (shareAfterSave) {
                Uri uri = Uri.fromFile(savedImageFile);
                if (uri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    shareIntent.setDataAndType(uri, "image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0631\u0646\u0627\u0645\u0647"));
                }
            }
            // The sticker is sent as image/webp through a chooser, the same way
            // onSendStickyClicked sends an existing sticker.
            if (saveAsSticker) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/webp");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedStickerFile));
                startActivity(Intent.createChooser(intent, "\u0627\u0631\u0633\u0627\u0644 \u0627\u0633\u062a\u06cc\u06a9\u0631"));
            }
        }

        /**
         * Switches the dialog to a fixed progress value. strings[0] must be a decimal integer, or
         * parseInt throws NumberFormatException.
         */
        protected void updateProgress(String... strings) {
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(Integer.parseInt(strings[0]));
        }

    }

}
