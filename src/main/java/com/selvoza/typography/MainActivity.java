/*
 * Runs the editor screen where the user first chooses a background and then lays text, image and
 * logo stickers over it on a StickerView. The background can be a cropped photo shown through a
 * GPUImageView with selectable filters, a solid colour, or a two-colour gradient. Most tools open
 * a bottom sheet through showEditDialog, which stores it in the shared dialog field that the
 * listeners later dismiss; text tools all act on currentTextSticker, which the sticker callbacks,
 * new text and copy keep pointing at one sticker. A visible action_save means a background exists,
 * and text and sticker tools check it first. Photos go from the EasyImage chooser to the cropper,
 * back through onActivityResult, and then through PhotoDecodeRunnable into setBackgroundImage;
 * online images arrive as EventBus events. Saving puts captured bitmaps and background state into
 * public static fields before starting ResultActivity, and onCreate also fetches server messages
 * into Database and updates the unread badge.
 */
package com.selvoza.typography;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ronash.pushe.Pushe;

import com.bumptech.glide.Glide;
import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.selvoza.typography.cropper.CropImage;
import com.selvoza.typography.cropper.CropImageView;
import com.selvoza.typography.easyphotopicker.DefaultCallback;
import com.selvoza.typography.easyphotopicker.EasyImage;
import com.selvoza.typography.gpuimage.GPUImageFilterTools;
import com.selvoza.typography.gpuimage.utils.RoundImageView;
import com.selvoza.typography.sticker.DrawableSticker;
import com.selvoza.typography.sticker.Sticker;
import com.selvoza.typography.sticker.StickerView;
import com.selvoza.typography.sticker.TextSticker;
import com.selvoza.typography.utils.Database;
import com.selvoza.typography.utils.FontAdapter;
import com.selvoza.typography.utils.MessageModel;
import com.selvoza.typography.utils.PmEvent;
import com.selvoza.typography.utils.SelectEvent;
import com.selvoza.typography.utils.StickerEvent;
import com.selvoza.typography.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT;
import static android.graphics.drawable.GradientDrawable.RADIAL_GRADIENT;
import static android.graphics.drawable.GradientDrawable.SWEEP_GRADIENT;
import static android.graphics.drawable.GradientDrawable.Orientation.BL_TR;
import static android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP;
import static android.graphics.drawable.GradientDrawable.Orientation.BR_TL;
import static android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT;
import static android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT;
import static android.graphics.drawable.GradientDrawable.Orientation.TL_BR;
import static android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM;
import static android.graphics.drawable.GradientDrawable.Orientation.TR_BL;
import static com.selvoza.typography.gpuimage.GPUImageFilterTools.FilterType.*;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The views below are injected by ButterKnife.bind in onCreate. They are null before that
     * call, so nothing may touch them from field initialisers or before binding.
     */
    @BindView(R.id.thumbnails)
    LinearLayout thumbnails;
    @BindView(R.id.canvasView)
    StickerView canvasView;
    @BindView(R.id.gradient_holder)
    FrameLayout gradientHolder;
    @BindView(R.id.fullCanvas)
    FrameLayout fullCanvas;
    /**
     * Solid-colour background. Its background colour is what onSaveProject stores for a colour
     * background, and its image alpha is what the background opacity sheet changes while it is
     * visible.
     */
    @BindView(R.id.color_holder)
    CustomImageView colorHolder;
    /**
     * Photo background that holds the cropped bitmap and renders the selected GPUImage filter. Its
     * visibility is how onSaveProject and onActionBackOpacity tell a photo background from a
     * colour or gradient one.
     */
    @BindView(R.id.gpuimage)
    GPUImageView gpuImageView;
    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * Tab indicator. onClick and showTextTabs move it horizontally under the active tab by
     * animating its x position.
     */
    @BindView(R.id.line1)
    LinearLayout line1;
    @BindView(R.id.line2)
    LinearLayout line2;
    @BindView(R.id.line3)
    LinearLayout line3;
    @BindView(R.id.text)
    TextView textTab;
    @BindView(R.id.background)
    TextView backgroundTab;
    @BindView(R.id.sticker)
    TextView stickerTab;
    /**
     * The three option rows swapped by showOptionPanel; exactly one is visible after any call with
     * 0, 1 or 2.
     */
    @BindView(R.id.txt_option)
    HorizontalScrollView txt_option;
    @BindView(R.id.bg_option)
    LinearLayout bg_option;
    @BindView(R.id.sticker_option)
    HorizontalScrollView sticker_option;
    @BindView(R.id.next)
    ImageView btnNext;
    /**
     * Placeholder shown until a background exists. Each background path hides it, and the sticker
     * tab refuses to open the sticker groups while it is still visible.
     */
    @BindView(R.id.choose_photo)
    RelativeLayout choose_photo;
    /**
     * Save button. Besides saving, its VISIBLE state is the flag that a background has been
     * chosen; the text tools, the font lists and the background tap handlers all check it before
     * acting.
     */
    @BindView(R.id.action_save)
    LinearLayout action_save;
    /**
     * The three background tools are turned on and off together by setting alpha 0.3 with
     * setEnabled(false), or alpha 1 with setEnabled(true). Gradient settings are on only for a
     * gradient, effects only for a photo, and opacity for a photo or after a colour is confirmed.
     */
    @BindView(R.id.bgGradient)
    RelativeLayout bg_Grad;
    @BindView(R.id.bgEffect)
    RelativeLayout bgEffect;
    @BindView(R.id.action_bg_opacity)
    RelativeLayout bgOpacity;
    /**
     * Unread message count. setupInitialState fills it from Database at start, and onPmRecived
     * updates it when saveMessages finds unread messages.
     */
    @BindView(R.id.badge)
    NotificationBadge badge;

    /**
     * Shadow settings last chosen in the shadow sheet. Being static, they outlive this activity
     * instance. showShadowDialog copies them onto the current text each time it opens, so a second
     * text starts with the first text's shadow. The defaults are radius 1 and offsets 5 and 5.
     */
    private static int stickerRadius = 1;
    private static int stickerDx = 5;
    private static int stickerDy = 5;
    /**
     * Used only for the unread count shown when the screen starts; saveMessages opens its own
     * Database instance.
     */
    private Database database;
    /**
     * Hand image used by both hint animations. It is found by id in setupInitialState and hidden
     * again when each animation ends.
     */
    ImageView touchImage;
    /**
     * Gradient settings kept in public statics so that either gradient sheet starts from the last
     * choice, even after this activity is recreated. The defaults give an opaque blue-to-black
     * gradient running bottom to top, with radius 800 used when the type is radial.
     */
    public static int gradientColor1 = Color.BLUE;
    public static int gradientColor2 = Color.BLACK;
    public static GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
    public static int gradientAlpha = 255;
    public static float gradientRadius = 800;
    /**
     * The first gradient shown is radial.
     */
    public static int gradientType = RADIAL_GRADIENT;
    /**
     * Filled by onSaveProject just before ResultActivity starts. The photo branch sets both
     * bitmaps and both layout params; the colour branch sets savedBackgroundColor and the canvas
     * bitmap only.
     */
    public static Bitmap savedGpuBitmap = null;
    public static Bitmap savedCanvasBitmap = null;
    public static ViewGroup.LayoutParams gpuLayoutParams;
    public static ViewGroup.LayoutParams canvasLayoutParams;
    /**
     * isColorBackground records which save branch ran. gradientActive is set while a gradient
     * background is showing and cleared when a photo or colour takes over.
     */
    public static boolean isColorBackground = false;
    public static boolean gradientActive = false;
    public static int savedBackgroundColor = Color.TRANSPARENT;
    public static int backgroundTint = 0;
    float touchStartX = 0;
    float touchStartY = 0;
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * Most recent DialogPlus made by showEditDialog. Each call replaces it, and the listeners read
     * this field when clicked, so dismiss() in them always acts on the newest sheet.
     */
    private DialogPlus dialog;
    /**
     * Text sticker that every text tool edits. It is set when a text sticker is touched or
     * released, when new text is added and when text is copied. Touching an image sticker does not
     * clear it.
     */
    private TextSticker currentTextSticker;
    /**
     * Stickers toggled by a long press; membership decides whether onStickerSelected draws the
     * sticker's controls.
     */
    private List<Sticker> selectedStickers = new ArrayList<>();
    /**
     * Built once in initFontAdapters. Each adapter's fontPaths list is indexed by the row position
     * tapped in the font sheets.
     */
    private FontAdapter persianFontAdapter;
    private FontAdapter englishFontAdapter;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it,
     * such as PhotoDecodeRunnable, run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by populateFilters; ImageItemClick reads filterTypes at the tapped thumbnail's index.
     */
    private GPUImageFilterTools.FilterList filterList = new GPUImageFilterTools.FilterList();
    /**
     * One selection marker per thumbnail, in the same order as filterDrawables. onEffectClicked
     * clears and refills it each time the effect sheet opens.
     */
    private List<ImageView> filterSelectors = new ArrayList<>();

    /**
     * Filter currently set on gpuImageView. It starts null, so the first applyFilter call always
     * installs its argument.
     */
    private GPUImageFilter currentFilter;
    private GPUImageFilterTools.FilterAdjuster filterAdjuster;
    /**
     * Thumbnail index chosen last. It is kept across sheets so the effect sheet reopens with the
     * same marker shown.
     */
    private int selectedFilterIndex = 0;
    /**
     * Thumbnails for the filters. Its 37 entries line up with the 37 entries populateFilters adds,
     * so thumbnail i selects filterList.filterTypes index i. A new filter has to be added to both
     * at the same position.
     */
    private int[] filterDrawables = new int[]{
            R.drawable.filter_normal,
            R.drawable.filter_in1977,
            R.drawable.filter_amaro,
            R.drawable.filter_brannan,
            R.drawable.filter_early_bird,
            R.drawable.filter_hefe,
            R.drawable.filter_hudson,
            R.drawable.filter_inkwell,
            R.drawable.filter_lomofi,
            R.drawable.filter_lord_kelvin,
            R.drawable.filter_nashville,
            R.drawable.filter_rise,
            R.drawable.filter_sierra,
            R.drawable.filter_sutro,
            R.drawable.filter_toaster,
            R.drawable.filter_valencia,
            R.drawable.filter_walden,
            R.drawable.filter_xproii,
            R.drawable.filter_1,
            R.drawable.filter_2,
            R.drawable.filter_3,
            R.drawable.filter_4,
            R.drawable.filter_5,
            R.drawable.filter_6,
            R.drawable.filter_7,
            R.drawable.filter_8,
            R.drawable.filter_9,
            R.drawable.filter_10,
            R.drawable.filter_11,
            R.drawable.filter_12,
            R.drawable.filter_13,
            R.drawable.filter_14,
            R.drawable.filter_15,
            R.drawable.filter_16,
            R.drawable.filter_17,
            R.drawable.filter_18,
            R.drawable.filter_19,
    };


    /**
     * stickerOperationListener :
     * Callback for the listening to the given {@link Sticker} operation happened in {@link StickerView}.
     */
    private StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        // First repaints with the current flag, then sets showControls directly from membership in
        // selectedStickers. Only stickers that were long-pressed into the list show their controls
        // when selected.
        @Override
        public void onStickerSelected(Sticker sticker) {

            canvasView.setShowControls(canvasView.showControls);
            canvasView.invalidate();
            if (selectedStickers.contains(sticker)) {
                canvasView.showControls = true;
                canvasView.invalidate();
            } else {
                canvasView.showControls = false;
                canvasView.invalidate();
            }


        }

        @Override
        public void onStickerTouched(Sticker sticker) {
            canvasView.setShowControls(canvasView.showControls);
            canvasView.invalidate();
            if (sticker instanceof TextSticker) {
                currentTextSticker = ((TextSticker) sticker);
                canvasView.updateSticker(sticker);
                canvasView.invalidate();
                noTextSelected = false;
                findViewById(R.id.colorButton).setAlpha(1f);
                findViewById(R.id.colorButton).setEnabled(true);
                findViewById(R.id.fontButton).setAlpha(1f);
                findViewById(R.id.fontButton).setEnabled(true);
                findViewById(R.id.fontEngButton).setAlpha(1f);
                findViewById(R.id.fontEngButton).setEnabled(true);
                findViewById(R.id.sizeButton).setAlpha(1f);
                findViewById(R.id.sizeButton).setEnabled(true);
                findViewById(R.id.shadowButton).setAlpha(1f);
                findViewById(R.id.shadowButton).setEnabled(true);
                findViewById(R.id.opacityButton).setAlpha(1f);
                findViewById(R.id.opacityButton).setEnabled(true);
                findViewById(R.id.justButton).setAlpha(1f);
                findViewById(R.id.justButton).setEnabled(true);
                findViewById(R.id.copyTxtButton).setAlpha(1f);
                findViewById(R.id.copyTxtButton).setEnabled(true);
                findViewById(R.id.editTxtButton).setAlpha(1f);
                findViewById(R.id.editTxtButton).setEnabled(true);

            } else {
                noTextSelected = true;
                findViewById(R.id.colorButton).setAlpha(0.3f);
                findViewById(R.id.colorButton).setEnabled(false);
                findViewById(R.id.fontButton).setAlpha(0.3f);
                findViewById(R.id.fontButton).setEnabled(false);
                findViewById(R.id.fontEngButton).setAlpha(0.3f);
                findViewById(R.id.fontEngButton).setEnabled(false);
                findViewById(R.id.sizeButton).setAlpha(0.3f);
                findViewById(R.id.sizeButton).setEnabled(false);
                findViewById(R.id.shadowButton).setAlpha(0.3f);
                findViewById(R.id.shadowButton).setEnabled(false);
                findViewById(R.id.opacityButton).setAlpha(0.3f);
                findViewById(R.id.opacityButton).setEnabled(false);
                findViewById(R.id.justButton).setAlpha(0.3f);
                findViewById(R.id.justButton).setEnabled(false);
                findViewById(R.id.copyTxtButton).setAlpha(0.3f);
                findViewById(R.id.copyTxtButton).setEnabled(false);
                findViewById(R.id.editTxtButton).setAlpha(0.3f);
                findViewById(R.id.editTxtButton).setEnabled(false);

            }
        }

        @Override
        public void onStickerDragStarted(Sticker sticker) {


        }

        @Override
        public void onStickerReleased(Sticker sticker) {
            canvasView.setShowControls(canvasView.showControls);
            canvasView.invalidate();
            if (sticker instanceof TextSticker) {
                currentTextSticker = ((TextSticker) sticker);
                canvasView.updateSticker(sticker);
                canvasView.invalidate();
                noTextSelected = false;
                findViewById(R.id.colorButton).setAlpha(1f);
                findViewById(R.id.colorButton).setEnabled(true);
                findViewById(R.id.fontButton).setAlpha(1f);
                findViewById(R.id.fontButton).setEnabled(true);
                findViewById(R.id.fontEngButton).setAlpha(1f);
                findViewById(R.id.fontEngButton).setEnabled(true);
                findViewById(R.id.sizeButton).setAlpha(1f);
                findViewById(R.id.sizeButton).setEnabled(true);
                findViewById(R.id.shadowButton).setAlpha(1f);
                findViewById(R.id.shadowButton).setEnabled(true);
                findViewById(R.id.opacityButton).setAlpha(1f);
                findViewById(R.id.opacityButton).setEnabled(true);
                findViewById(R.id.justButton).setAlpha(1f);
                findViewById(R.id.justButton).setEnabled(true);
                findViewById(R.id.copyTxtButton).setAlpha(1f);
                findViewById(R.id.copyTxtButton).setEnabled(true);
                findViewById(R.id.editTxtButton).setAlpha(1f);
                findViewById(R.id.editTxtButton).setEnabled(true);

            } else {
                noTextSelected = true;
                findViewById(R.id.colorButton).setAlpha(0.3f);
                findViewById(R.id.colorButton).setEnabled(false);
                findViewById(R.id.fontButton).setAlpha(0.3f);
                findViewById(R.id.fontButton).setEnabled(false);
                findViewById(R.id.fontEngButton).setAlpha(0.3f);
                findViewById(R.id.fontEngButton).setEnabled(false);
                findViewById(R.id.sizeButton).setAlpha(0.3f);
                findViewById(R.id.sizeButton).setEnabled(false);
                findViewById(R.id.shadowButton).setAlpha(0.3f);
                findViewById(R.id.shadowButton).setEnabled(false);
                findViewById(R.id.opacityButton).setAlpha(0.3f);
                findViewById(R.id.opacityButton).setEnabled(false);
                findViewById(R.id.justButton).setAlpha(0.3f);
                findViewById(R.id.justButton).setEnabled(false);
                findViewById(R.id.copyTxtButton).setAlpha(0.3f);
                findViewById(R.id.copyTxtButton).setEnabled(false);
                findViewById(R.id.editTxtButton).setAlpha(0.3f);
                findViewById(R.id.editTxtButton).setEnabled(false);

            }
        }

        @Override
        public void onStickerMoved(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            // Only text stickers open the edit sheet. The sheet is filled from and writes to
            // currentTextSticker, not to the sticker argument.
            if (sticker instanceof TextSticker) {
                showEditDialog(R.layout.layout_edit_text, Utils.dpToPx(MainActivity.this, 225));
                final EditText inputText = ((EditText) dialog.getHolderView().findViewById(R.id.inputText));
                inputText.setText(currentTextSticker.getText());
                dialog.getHolderView().findViewById(R.id.saveEditText).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the soft keyboard using the clicked button's window token before
                        // the sheet may close.
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Blank or whitespace-only input changes nothing and leaves the sheet
                        // open. Otherwise the raw input, spaces included, is stored, and rebuild
                        // remeasures the sticker before the canvas updates it.
                        if (inputText.getText().toString().trim().length() != 0) {
                            currentTextSticker.setText(inputText.getText().toString());
                            currentTextSticker.rebuild();
                            canvasView.updateSticker(currentTextSticker);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onStickerLongPressed(Sticker sticker) {
            // Long press toggles the sticker in selectedStickers; adding turns controls on and
            // removing turns them off.
            if (selectedStickers.contains(sticker)) {
                selectedStickers.remove(sticker);
                canvasView.setShowControls(false);
            } else {
                selectedStickers.add(sticker);
                canvasView.setShowControls(true);
            }
        }
    };

    /**
     * The placeholder always opens the background chooser sheet; handleMenuClick then handles the
     * buttons inside it.
     */
    @OnClick(R.id.choose_photo)
    public void onChoosePhoto() {
        showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }

    @OnClick(R.id.color_holder)
    public void onColorHolderClicked() {
        // Once a background exists, taps on the colour holder, the canvas or the photo no longer
        // reopen the chooser, so sticker gestures are not interrupted.
        if (action_save.getVisibility() != View.VISIBLE)
            showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }

    @OnClick(R.id.canvasView)
    public void onCanvseViewClicked() {
        if (action_save.getVisibility() != View.VISIBLE)
            showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }

    @OnClick(R.id.gpuimage)
    public void onGpuImageClicked() {
        if (action_save.getVisibility() != View.VISIBLE)
            showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }


    @Override
    public void onClick(View view) {
        // Text tab shows the text panel and moves the indicator to x equal to the text tab's
        // width. With a 120 px tab, the indicator lands at 120.
        if (view.getId() == R.id.text) {
            showOptionPanel(0);
            line1.animate().x(textTab.getWidth());
            textTab.setTextColor(Color.parseColor("#fafafa"));
            backgroundTab.setTextColor(Color.parseColor("#818181"));
            stickerTab.setTextColor(Color.parseColor("#818181"));
            btnNext.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.background) {
            showOptionPanel(1);
            // Background tab moves the indicator to the sum of both tab widths, for example 120 +
            // 120 = 240, and hides the next button while this tab is active.
            line1.animate().x(backgroundTab.getWidth() + textTab.getWidth());
            textTab.setTextColor(Color.parseColor("#818181"));
            backgroundTab.setTextColor(Color.parseColor("#fafafa"));
            stickerTab.setTextColor(Color.parseColor("#818181"));
            btnNext.setVisibility(View.GONE);
        } else if (view.getId() == R.id.sticker) {
            // The sticker tab starts StickerGroupActivity only after a background exists; while
            // the placeholder shows, it only toasts. Images chosen there come back as a
            // SelectEvent.
            if (choose_photo.getVisibility() == View.VISIBLE)
                Toast.makeText(this, "ابتدا یک پس زمینه انتخاب کنید", Toast.LENGTH_LONG).show();
            else {
                Intent i = new Intent(this, StickerGroupActivity.class);
                startActivity(i);
            }
        }
    }

    @OnClick(R.id.next)
    public void nextClick() {
    }

    /**
     * Panel 0 is text, 1 is background and 2 is sticker; any other value leaves all three rows as
     * they are.
     */
    private void showOptionPanel(int panel) {

        if (panel == 0) {
            txt_option.setVisibility(View.VISIBLE);
            bg_option.setVisibility(View.GONE);
            sticker_option.setVisibility(View.GONE);
            // The text row is scrolled to its right end one second later, on a new Handler bound
            // to the main thread, rather than straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txt_option.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

                }
            }, 1000);


        } else if (panel == 1) {
            txt_option.setVisibility(View.GONE);
            bg_option.setVisibility(View.VISIBLE);
            sticker_option.setVisibility(View.GONE);
        } else if (panel == 2) {
            txt_option.setVisibility(View.GONE);
            bg_option.setVisibility(View.GONE);
            sticker_option.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handler bound to one thumbnail position, created by onEffectClicked for each
     * thumbnail.
     */
    public class ImageItemClick implements View.OnClickListener {
        int index;

        public ImageItemClick(int index) {
            this.index = index;
        }


        @Override
        public void onClick(View view) {
            // Index 0 applies a plain GPUImageFilter, so filterTypes.get(0) is never read. Every
            // other index builds a filter from the FilterType at the same position.
            if (index == 0) {
                applyFilter(new GPUImageFilter());
            } else {
                GPUImageFilter filter = GPUImageFilterTools.createFilter(MainActivity.this, filterList.filterTypes.get(index));
                applyFilter(filter);
            }

            // Shows only the marker at this index and hides all the others, so exactly one
            // thumbnail looks selected.
            for (int i = 0; i < filterSelectors.size(); i++) {
                if (i == index) {
                    filterSelectors.get(i).setVisibility(View.VISIBLE);
                } else {
                    filterSelectors.get(i).setVisibility(View.INVISIBLE);
                }
            }

            // requestRender redraws the photo with the filter now set, and the index is remembered
            // even if applyFilter kept the old filter.
            gpuImageView.requestRender();
            selectedFilterIndex = index;
        }
    }

    /**
     * Replaces the filter only when none is set or the new one has a different class. If two
     * positions build filters of the same class, switching between them keeps the instance already
     * installed.
     */
    private void applyFilter(GPUImageFilter filter) {
        if (currentFilter == null
                || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            gpuImageView.setFilter(currentFilter);
            // Each installed filter gets its own FilterAdjuster, made right after the filter is
            // set on the view.
            filterAdjuster = new GPUImageFilterTools.FilterAdjuster(currentFilter);
        }
    }


    /**
     * Carries a decoded drawable to setBackgroundImage; onActivityResult posts it to the
     * main-thread handler after a crop.
     */
    public class PhotoDecodeRunnable implements Runnable {
        private Drawable drawable;

        public PhotoDecodeRunnable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void run() {
            setBackgroundImage(drawable);
        }
    }

    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap object. Any other drawable is
     * drawn into a new ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size report -1, as a plain colour does, and are drawn
        // into a 1 x 1 bitmap, giving one pixel of their colour.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; here they cover the whole bitmap so the drawable fills
        // it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Shows the bitmap as a photo background and switches the screen into photo editing. A null
     * drawable, as from a failed file decode, throws inside drawableToBitmap and ends in the
     * catch, which shows the error toast.
     */
    private void setBackgroundImage(Drawable drawable) {
        try {
            Bitmap bitmap = drawableToBitmap(drawable);
            if (bitmap == null)
                Toast.makeText(this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
            else {
                gradientActive = false;
                gpuImageView.setVisibility(View.VISIBLE);
                // Width over height sets the view's ratio. A 1080 x 1920 photo gives 0.5625, so
                // the view keeps the photo's proportions.
                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                gpuImageView.setRatio(ratio);
                gpuImageView.setImage(bitmap);
                // A photo takes over from any colour or gradient. The placeholder hides, the
                // canvas and save button appear, effects and opacity turn on, and gradient
                // settings turn off.
                choose_photo.setVisibility(View.GONE);
                canvasView.setVisibility(View.VISIBLE);
                colorHolder.setVisibility(View.GONE);
                action_save.setVisibility(View.VISIBLE);
                gradientHolder.setVisibility(View.GONE);
                bg_Grad.setAlpha(0.3f);
                bg_Grad.setEnabled(false);
                bgEffect.setAlpha(1f);
                bgEffect.setEnabled(true);
                bgOpacity.setAlpha(1f);
                bgOpacity.setEnabled(true);
                // The text tab opens because action_save is now visible, which showTextTabs
                // requires.
                showTextTabs();


                // Closes the chooser sheet if it is still open after the crop round trip.
                if (dialog != null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
        } catch (Exception e1) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
            e1.printStackTrace();
        }
    }


    @OnClick(R.id.newText)
    public void newTextClicked() {

        // Text needs a background first; without one, only a toast shows.
        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else {
            showEditDialog(R.layout.layout_edit_text, Utils.dpToPx(this, 225));

            dialog.getHolderView().findViewById(R.id.saveEditText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The nine text buttons are enabled as soon as save is pressed, before the
                    // input is checked.
                    findViewById(R.id.colorButton).setAlpha(1f);
                    findViewById(R.id.colorButton).setEnabled(true);
                    findViewById(R.id.fontButton).setAlpha(1f);
                    findViewById(R.id.fontButton).setEnabled(true);
                    findViewById(R.id.fontEngButton).setAlpha(1f);
                    findViewById(R.id.fontEngButton).setEnabled(true);
                    findViewById(R.id.sizeButton).setAlpha(1f);
                    findViewById(R.id.sizeButton).setEnabled(true);
                    findViewById(R.id.shadowButton).setAlpha(1f);
                    findViewById(R.id.shadowButton).setEnabled(true);
                    findViewById(R.id.opacityButton).setAlpha(1f);
                    findViewById(R.id.opacityButton).setEnabled(true);
                    findViewById(R.id.justButton).setAlpha(1f);
                    findViewById(R.id.justButton).setEnabled(true);
                    findViewById(R.id.copyTxtButton).setAlpha(1f);
                    findViewById(R.id.copyTxtButton).setEnabled(true);
                    findViewById(R.id.editTxtButton).setAlpha(1f);
                    findViewById(R.id.editTxtButton).setEnabled(true);
                    final EditText inputText = ((EditText) dialog.getHolderView().findViewById(R.id.inputText));
                    // Only non-blank input creates a sticker. The sticker gets white text in the
                    // font/iran2.ttf asset, is rebuilt to measure, and is added with controls off.
                    if (inputText.getText().toString().trim().length() != 0) {
                        currentTextSticker = new TextSticker(MainActivity.this);
                        currentTextSticker.setText(inputText.getText().toString());
                        currentTextSticker.setTextColor(Color.WHITE);
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/iran2.ttf");
                        currentTextSticker.setTypeface(typeface);
                        currentTextSticker.rebuild();
                        canvasView.setShowControls(false);
                        canvasView.addSticker(currentTextSticker);
                        dialog.dismiss();


                        // The hint animation plays once per install. The flag is written as false
                        // before playing, so it is never shown again, even if the animation is cut
                        // short.
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                        boolean mayIshowhelp = preferences.getBoolean("showtexthelper", true);

                        if (mayIshowhelp) {
                            preferences.edit().putBoolean("showtexthelper", false).apply();

                            // The timeline is in ms. The hand slides from x -1000, y 600 to 0, 200
                            // during 500–1100 while fading in over 500–1000. Four 100 ms scale
                            // steps start at 1100, 1200, 1300 and 1400. It then rotates -100
                            // degrees from 1400 over 1000 and slides by 1000, 500 from 1600 over
                            // 1000. It fades out over 1900–2400.
                            AnimationSet set = new AnimationSet(true);
                            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, -1000,
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 600, Animation.ABSOLUTE, 200);
                            translate.setDuration(600);
                            translate.setStartOffset(500);
                            translate.setFillAfter(true);
                            set.addAnimation(translate);
                            Animation scaleAnimation = new ScaleAnimation(
                                    1.0f, .8f, 1.0f, .8f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f);
                            scaleAnimation.setFillAfter(true);
                            scaleAnimation.setStartOffset(1100);
                            scaleAnimation.setDuration(100);
                            set.addAnimation(scaleAnimation);
                            Animation scaleAnimation2 = new ScaleAnimation(
                                    0.8f, 1.0f, 0.8f, 1.0f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f);
                            scaleAnimation2.setFillAfter(true);
                            scaleAnimation2.setStartOffset(1200);
                            scaleAnimation2.setDuration(100);
                            set.addAnimation(scaleAnimation2);
                            Animation scaleAnimation3 = new ScaleAnimation(
                                    1.0f, .8f, 1.0f, .8f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f);
                            scaleAnimation3.setFillAfter(true);
                            scaleAnimation3.setStartOffset(1300);
                            scaleAnimation3.setDuration(100);
                            set.addAnimation(scaleAnimation3);
                            Animation scaleAnimation4 = new ScaleAnimation(
                                    1.0f, 1.2f, 1.0f, 1.2f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, .5f);
                            scaleAnimation4.setFillAfter(true);
                            scaleAnimation4.setStartOffset(1400);
                            scaleAnimation4.setDuration(100);
                            set.addAnimation(scaleAnimation4);
                            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setInterpolator(new DecelerateInterpolator());
                            alphaAnimation.setStartOffset(500);
                            alphaAnimation.setDuration(500);
                            set.addAnimation(alphaAnimation);
                            Animation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation2.setInterpolator(new AccelerateInterpolator());
                            alphaAnimation2.setStartOffset(1900);
                            alphaAnimation2.setDuration(500);
                            set.addAnimation(alphaAnimation2);
                            RotateAnimation rotate = new RotateAnimation(0, -100, 0, 0);
                            rotate.setStartOffset(1400);
                            rotate.setDuration(1000);
                            rotate.setFillAfter(true);
                            set.addAnimation(rotate);
                            TranslateAnimation translate2 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 1000, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 500);
                            translate2.setStartOffset(1600);
                            translate2.setDuration(1000);
                            translate2.setFillAfter(true);
                            set.addAnimation(translate2);

                            // The hand and its caption are visible only while the animation runs
                            // and are hidden when it ends.
                            set.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    touchImage.setVisibility(View.VISIBLE);
                                    findViewById(R.id.textView1).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    touchImage.setVisibility(View.GONE);
                                    findViewById(R.id.textView1).setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            touchImage.startAnimation(set);
                        }
                    }
                }
            });
            dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.editCurrentText)
    public void onEditCurrentText() {

        // Checks shared by the text tools. No background gives one toast and no current text gives
        // another, and neither opens the sheet.
        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else {
            showEditDialog(R.layout.layout_edit_text, Utils.dpToPx(this, 225));
            final EditText inputText = ((EditText) dialog.getHolderView().findViewById(R.id.inputText));
            // The sheet starts with the current text, so saving unchanged input rebuilds the same
            // text.
            inputText.setText(currentTextSticker.getText());
            dialog.getHolderView().findViewById(R.id.saveEditText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (inputText.getText().toString().trim().length() != 0) {
                        currentTextSticker.setText(inputText.getText().toString());
                        currentTextSticker.rebuild();
                        canvasView.updateSticker(currentTextSticker);
                        dialog.dismiss();
                    }
                }
            });
            dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.copyTxt)
    public void onCopyTxtClicked() {

        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else {
            // The copy takes text, colour, typeface, alignment, size, shadow radius, both offsets
            // and shadow colour from the current sticker. It then becomes the current sticker, so
            // later edits act on the copy.
            TextSticker textSticker = new TextSticker(MainActivity.this);
            textSticker.setText(currentTextSticker.getText());

            textSticker.setTextColor(currentTextSticker.getTextColor());

            textSticker.setTypeface(currentTextSticker.getTypeface());
            textSticker.setAlignment(currentTextSticker.getAlignment());
            textSticker.setTextSize(currentTextSticker.getTextSize());
            textSticker.setRadius(currentTextSticker.getRadius());
            textSticker.setDx(currentTextSticker.getDx());
            textSticker.setDy(currentTextSticker.getDy());
            textSticker.setShadowColor(currentTextSticker.getShadowColor());
            textSticker.rebuild();
            canvasView.addSticker(textSticker);
            currentTextSticker = textSticker;
        }
    }

    @OnClick(R.id.persianFont)
    public void onPersinaFontClicked() {
        // Sheet listing Persian fonts. A choice does not close it, so several fonts can be tried
        // in turn.
        showEditDialog(R.layout.layout_edit_font, Utils.dpToPx(this, 225));
        ListView fontList = (ListView) dialog.getHolderView().findViewById(R.id.font_list);
        fontList.setAdapter(persianFontAdapter);

        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The background and text checks run for each row tap, not when the sheet opens.
                if (action_save.getVisibility() != View.VISIBLE)
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
                else if (currentTextSticker == null)
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
                else {

                    // The tapped position indexes fontPaths for the asset path. A new Typeface is
                    // created from assets on every tap, and rebuild remeasures the text in it.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), persianFontAdapter.fontPaths.get(position));
                    currentTextSticker.setTypeface(typeface);
                    currentTextSticker.rebuild();
                    canvasView.updateSticker(currentTextSticker);
                }
            }
        });
        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.englishFont)
    public void onEnglishFontClicked() {
        showEditDialog(R.layout.layout_edit_font, Utils.dpToPx(this, 225));
        ListView fontList = (ListView) dialog.getHolderView().findViewById(R.id.font_list);
        // Same flow as the Persian sheet, but with the English adapter and its own fontPaths.
        fontList.setAdapter(englishFontAdapter);

        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (action_save.getVisibility() != View.VISIBLE)
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
                else if (currentTextSticker == null)
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
                else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), englishFontAdapter.fontPaths.get(position));
                    currentTextSticker.setTypeface(typeface);
                    currentTextSticker.rebuild();
                    canvasView.updateSticker(currentTextSticker);
                }
            }
        });
        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.textColor)
    public void onTextColorClicked() {
        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else {
            // The old panel holds the colour at opening. Each picker move recolours the text live,
            // so OK and Cancel only decide which colour stays.
            showEditDialog(R.layout.layout_edit_color, Utils.dpToPx(this, 225));
            View dialogView = dialog.getHolderView();
            ColorPickerView colorPickerView = (ColorPickerView) dialogView.findViewById(R.id.colorpickerview__color_picker_view);
            final ColorPanelView newColorPanel = (ColorPanelView) dialogView.findViewById(R.id.colorpickerview__color_panel_new);
            final ColorPanelView oldColorPanel = (ColorPanelView) dialogView.findViewById(R.id.colorpickerview__color_panel_old);
            oldColorPanel.setColor(currentTextSticker.getTextColor());
            colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    newColorPanel.setColor(color);
                    currentTextSticker.setTextColor(color);
                    canvasView.updateSticker(currentTextSticker);
                }
            });
            dialogView.findViewById(R.id.fontColorOkButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK keeps the colour last shown in the new panel.
                    currentTextSticker.setTextColor(newColorPanel.getColor());
                    canvasView.updateSticker(currentTextSticker);
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.fontColorCancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel puts back the colour the text had when the sheet opened, undoing the
                    // live preview.
                    currentTextSticker.setTextColor(oldColorPanel.getColor());
                    canvasView.updateSticker(currentTextSticker);
                    dialog.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.sizeButton)
    public void onSizeButtonClicked() {
        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else {
            // Progress is used directly as the text size and echoed in the counter. Each change
            // rebuilds the sticker so its bounds fit the new size.
            showEditDialog(R.layout.layout_edit_size, Utils.dpToPx(this, 125));
            final SeekBar seekBar = (SeekBar) dialog.getHolderView().findViewById(R.id.seekBar);
            final TextView counterView = (TextView) dialog.getHolderView().findViewById(R.id.counter);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    currentTextSticker.setTextSize(i);
                    currentTextSticker.rebuild();
                    canvasView.updateSticker(currentTextSticker);
                    counterView.setText(i + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * The opacity slider is inverted, so progress 0 means fully opaque. Opening with a text alpha
     * of 200 puts the slider at 55, and dragging to 100 sets the alpha to 155 while the counter
     * shows 100.
     */
    @OnClick(2131689659)
    public void onOpacity() {
        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else {
            showEditDialog(R.layout.layout_edit_opacity, Utils.dpToPx(this, 125));
            SeekBar seekBar = (SeekBar) dialog.getHolderView().findViewById(R.id.seekBar);
            final TextView counterView = (TextView) dialog.getHolderView().findViewById(R.id.counter);
            counterView.setText("" + (255 - currentTextSticker.getTextAlpha()));
            seekBar.setProgress(255 - currentTextSticker.getTextAlpha());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    currentTextSticker.setTextAlpha(255 - i);
                    canvasView.updateSticker(currentTextSticker);
                    counterView.setText("" + i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs the usual background and text checks before opening the shadow sheet.
     */
    @OnClick(R.id.shadowButton)
    public void onShadowClicked() {
        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else
            showShadowDialog();
    }

    /**
     * Applies the static shadow settings to the current text before reading its values, so the
     * sliders start from the last choice rather than from the sticker's own shadow.
     */
    private void showShadowDialog() {
        showEditDialog(R.layout.layout_edit_shadow, Utils.dpToPx(this, 250));
        currentTextSticker.setRadius(stickerRadius);
        currentTextSticker.setDx(stickerDx);
        currentTextSticker.setDy(stickerDy);
        currentTextSticker.rebuild();
        canvasView.updateSticker(currentTextSticker);

        final SeekBar seekBarColor = (SeekBar) dialog.getHolderView().findViewById(R.id.color_seekBar);
        final TextView counterViewColor = (TextView) dialog.getHolderView().findViewById(R.id.color_counter);
        // The counter first shows the shadow colour as a packed int, for example -16777216 for
        // opaque black. The colour slider's progress is not set here.
        counterViewColor.setText("" + currentTextSticker.getShadowColor());
        // 1791 is 7 × 256 − 1, so the seven branches below cover every progress value. The top
        // value 1791 gives white: r 255, g 255, b 255.
        seekBarColor.setMax(1791);
        seekBarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each 256-step segment of the progress walks along one edge of the RGB cube
                int r = 0, g = 0, b1 = 0;
                if (i < 256) {
                    b1 = i;
                } else if (i < 256 * 2) {
                    b1 = 255 - i % 256;
                    g = i % 256;
                } else if (i < 256 * 3) {
                    g = 255;
                    b1 = i % 256;
                } else if (i < 256 * 4) {
                    g = 255 - i % 256;
                    b1 = 255 - i % 256;
                    r = i % 256;
                } else if (i < 256 * 5) {
                    r = 255;
                    b1 = i % 256;
                } else if (i < 256 * 6) {
                    r = 255;
                    b1 = 255 - i % 256;
                    g = i % 256;
                } else if (i < 256 * 7) {
                    r = 255;
                    g = 255;
                    b1 = i % 256;
                }
                counterViewColor.setText(i + "");
                // Worked values on the 0..1791 bar: 100 gives r 0, g 0, b 100; 300 gives g 44, b
                // 211; 600 gives g 255, b 88; 900 gives r 132, g 123, b 123; 1100 gives r 255, b
                // 76; 1400 gives r 255, g 120, b 135; 1700 gives r 255, g 255, b 164. The shadow
                // color is always fully opaque.
                int color = Color.argb(255, r, g, b1);
                currentTextSticker.setShadowColor(color);
                currentTextSticker.rebuild();
                canvasView.updateSticker(currentTextSticker);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final SeekBar seekBarRadius = (SeekBar) dialog.getHolderView().findViewById(R.id.radius_seekBar);
        final TextView counterViewRadius = (TextView) dialog.getHolderView().findViewById(R.id.radius_counter);
        // The radius slider starts at the value just applied. Each move writes the static, the
        // sticker and the counter, and rebuild redraws the shadow.
        counterViewRadius.setText("" + currentTextSticker.getRadius());
        seekBarRadius.setProgress(currentTextSticker.getRadius());
        seekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                counterViewRadius.setText(i + "");
                stickerRadius = i;
                currentTextSticker.setRadius(i);
                currentTextSticker.rebuild();
                canvasView.updateSticker(currentTextSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final SeekBar seekBarDx = (SeekBar) dialog.getHolderView().findViewById(R.id.dx_seekBar);
        final TextView counterViewdx = (TextView) dialog.getHolderView().findViewById(R.id.dx_counter);
        // The horizontal offset slider starts at the applied value. Moves update stickerDx too, so
        // the next text reuses it.
        counterViewdx.setText("" + currentTextSticker.getDx());
        seekBarDx.setProgress(currentTextSticker.getDx());
        seekBarDx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                counterViewdx.setText(i + "");
                stickerDx = i;
                currentTextSticker.setDx(i);
                currentTextSticker.rebuild();
                canvasView.updateSticker(currentTextSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final SeekBar seekBarDy = (SeekBar) dialog.getHolderView().findViewById(R.id.dy_seekBar);
        final TextView counterViewdy = (TextView) dialog.getHolderView().findViewById(R.id.dy_counter);
        // The vertical offset slider works the same way as the horizontal one and updates
        // stickerDy.
        counterViewdy.setText("" + currentTextSticker.getDy());
        seekBarDy.setProgress(currentTextSticker.getDy());
        seekBarDy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                counterViewdy.setText(i + "");
                stickerDy = i;
                currentTextSticker.setDy(i);
                currentTextSticker.rebuild();
                canvasView.updateSticker(currentTextSticker);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.justButton)
    public void onJustClicked() {

        if (action_save.getVisibility() != View.VISIBLE)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error_first_bg), Toast.LENGTH_LONG).show();
        else if (currentTextSticker == null)
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_erro_need_text), Toast.LENGTH_LONG).show();
        else {
            // Layout alignments are relative to paragraph direction; ALIGN_NORMAL starts on the
            // right for right-to-left text. That is why the right button uses NORMAL and the left
            // button uses OPPOSITE. The sheet stays open after each choice.
            showEditDialog(R.layout.layout_edit_align, Utils.dpToPx(this, 125));
            dialog.getHolderView().findViewById(R.id.rightAlignButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    currentTextSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                    currentTextSticker.rebuild();
                    canvasView.updateSticker(currentTextSticker);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.rigth_align), Toast.LENGTH_LONG).show();
                }
            });
            dialog.getHolderView().findViewById(R.id.centerAlignButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    currentTextSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    currentTextSticker.rebuild();
                    canvasView.updateSticker(currentTextSticker);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.center_align), Toast.LENGTH_LONG).show();
                }
            });
            dialog.getHolderView().findViewById(R.id.leftAlignButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTextSticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                    currentTextSticker.rebuild();
                    canvasView.updateSticker(currentTextSticker);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.left_align), Toast.LENGTH_LONG).show();
                }
            });
            dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }


    @OnClick(R.id.action_save)
    public void onSaveProject() {

        // Without storage write permission, the permission is requested with code 102 and nothing
        // is saved; the user has to press save again after granting.
        if (!checkPermission(1)) {
            Toast.makeText(this, "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else if (gpuImageView.getVisibility() == View.VISIBLE) {
            try {
                isColorBackground = false;
                savedGpuBitmap = gpuImageView.capture();
                savedCanvasBitmap = canvasView.captureBitmap();
                gpuLayoutParams = gpuImageView.getLayoutParams();
                canvasLayoutParams = canvasView.getLayoutParams();
                Intent i = new Intent(this, ResultActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
            }
        } else {
            // Colour and gradient backgrounds both reach this branch, since each hides
            // gpuImageView. Only the colour holder's colour and the sticker layer are captured
            // here.
            isColorBackground = true;
            savedBackgroundColor = colorHolder.getBackgroundColor();
            savedCanvasBitmap = canvasView.captureBitmap();
            Intent i = new Intent(this, ResultActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {

        // Confirmation dialog that back cannot dismiss. Positive finishes the activity, negative
        // only closes the dialog, and neutral opens this app's store page.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        builder.setMessage("آیا میخواهید از برنامه خارج شوید؟")
                .setCancelable(false)
                .setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                MainActivity.this.finish();
                            }
                        })

                .setNegativeButton("خیر",

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        }).setNeutralButton("ثبت نظر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Opens a details URI for this package with an ACTION_EDIT intent restricted
                    // to one store package. If that app is missing, startActivity throws and a
                    // toast explains.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + getApplicationContext().getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "برای ثبت نظر و دریافت آپدیت برنامه، کافه بازار را نصب نمایید.", Toast.LENGTH_LONG).show();
                }
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void initFontAdapters() {
        // Persian and English font paths come from Utils; the adapters differ only in their list
        // and in the boolean flag they are given.
        persianFontAdapter = new FontAdapter(this, Utils.getPersianFontPaths(this), true);
        englishFontAdapter = new FontAdapter(this, Utils.getEnglishFontPaths(this), false);
    }

    /**
     * The order is significant: position i here must match thumbnail i in filterDrawables, because
     * ImageItemClick reads filterTypes by thumbnail index.
     */
    private void populateFilters() {
        filterList.addFilter("default", I_1977);
        filterList.addFilter("1977", I_1977);
        filterList.addFilter("Amaro", I_AMARO);
        filterList.addFilter("Brannan", I_BRANNAN);
        filterList.addFilter("Earlybird", I_EARLYBIRD);
        filterList.addFilter("Hefe", I_HEFE);
        filterList.addFilter("Hudson", I_HUDSON);
        filterList.addFilter("Inkwell", I_INKWELL);
        filterList.addFilter("Lomo", I_LOMO);
        filterList.addFilter("LordKelvin", I_LORDKELVIN);
        filterList.addFilter("Nashville", I_NASHVILLE);
        filterList.addFilter("Rise", I_RISE);
        filterList.addFilter("Sierra", I_SIERRA);
        filterList.addFilter("sutro", I_SUTRO);
        filterList.addFilter("Toaster", I_TOASTER);
        filterList.addFilter("Valencia", I_VALENCIA);
        filterList.addFilter("Walden", I_WALDEN);
        filterList.addFilter("Xproll", I_XPROII);
        filterList.addFilter("Contrast", CONTRAST);
        filterList.addFilter("Sepia", SEPIA);
        filterList.addFilter("Vignette", VIGNETTE);
        filterList.addFilter("ToneCurve", TONE_CURVE);
        filterList.addFilter("Lookup (Amatorka)", LOOKUP_AMATORKA);
        filterList.addFilter("GRAYSCALE", GRAYSCALE);
        filterList.addFilter("I_RISE", I_RISE);
        filterList.addFilter("Sharpen", SHARPEN);
        filterList.addFilter("SOBEL_EDGE_DETECTION", SOBEL_EDGE_DETECTION);
        filterList.addFilter("THREE_X_THREE_CONVOLUTION", THREE_X_THREE_CONVOLUTION);
        filterList.addFilter("FILTER_GROUP", FILTER_GROUP);
        filterList.addFilter("EMBOSS", EMBOSS);
        filterList.addFilter("POSTERIZE", POSTERIZE);
        filterList.addFilter("GAMMA", GAMMA);
        filterList.addFilter("INVERT", INVERT);
        filterList.addFilter("HUE", HUE);
        filterList.addFilter("PIXELATION", PIXELATION);
        filterList.addFilter("MONOCHROME", MONOCHROME);
        filterList.addFilter("Gaussian Blur", GAUSSIAN_BLUR);
    }

    private boolean checkPermission(int num) {
        // Runtime permission checks apply from API 23 upward; below that, permissions are granted
        // at install and true is returned. num 0 is camera, 1 is storage write and 2 is storage
        // read; any other number returns false on API 23 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (num == 0)
                return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            else if (num == 1)
                return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            else if (num == 2)
                return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            return false;
        }
        return true;


    }



    /**
     * Dispatches clicks inside the sheets built by showEditDialog by view id; ids not listed here
     * are ignored.
     */
    private void handleMenuClick(int id) {
        if (id == R.id.selectBackgroundButton) {
            // Online gallery: background tools stay dimmed until a background arrives. The chosen
            // image comes back as a SelectEvent.
            bg_Grad.setAlpha(0.3f);
            bg_Grad.setEnabled(false);
            bgEffect.setAlpha(0.3f);
            bgEffect.setEnabled(false);
            bgOpacity.setAlpha(0.3f);
            bgOpacity.setEnabled(false);
            Intent i = new Intent(this, OnlineGalleryActivity.class);
            startActivity(i);

        } else if (id == R.id.selectGalleryButton) {
            // The photo chooser needs camera permission. Without it, the permission is requested
            // with code 101 and the chooser does not open. Chooser type 4972 makes
            // onActivityResult send the picked file to the cropper.
            if (!checkPermission(0))
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
            else
                EasyImage.openChooser(MainActivity.this, getResources().getString(R.string.select_img_dialog_title), 4972);
        } else if (id == R.id.selectColorButton) {
            // Colour: background tools are dimmed, then the sheet closes before the colour dialog
            // opens, so only the colour dialog stays on screen.
            bg_Grad.setAlpha(0.3f);
            bg_Grad.setEnabled(false);
            bgEffect.setAlpha(0.3f);
            bgEffect.setEnabled(false);
            bgOpacity.setAlpha(0.3f);
            bgOpacity.setEnabled(false);
            dialog.dismiss();
            showColorDialog();


        } else if (id == R.id.cancelBackgroundButton) {
            // Cancel closes the sheet only if it is still showing.
            if (dialog.isShowing())
                dialog.dismiss();
        } else if (id == R.id.selectGradientButton) {
            // Gradient: the sheet closes and the plain gradient dialog opens in its place.
            dialog.dismiss();
            showGradientDialog();


        }
    }


    /**
     * showEditDialog :
     * This method handles the logic of all sub menu dialogs in this activity
     *
     * @param layout is the layout of the sub menu dialog you want to show
     * @param height is the expanded height of the dialog
     */
    private void showEditDialog(int layout, int height) {
        // Builds a bottom DialogPlus from the given layout, expanded to the given height in
        // pixels, and stores it in dialog before showing it. Clicks on views inside go to
        // handleMenuClick, and back closes only the sheet.
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(layout))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dplus, View view) {
                        handleMenuClick(view.getId());
                    }
                }).setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                }).setExpanded(true, height)
                .setGravity(Gravity.BOTTOM)
                .setOverlayBackgroundResource(R.color.color_transperent)
                .setContentBackgroundResource(R.color.second_color).create();

        dialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop screen returns with CropImage's request code. On success, the cropped file is
        // decoded to a drawable and handed on; on a crop error, the exception is only logged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                File file = new File(result.getUri().getPath());
                String path = file.getAbsolutePath();
                Drawable drawable = Drawable.createFromPath(path);
                PhotoDecodeRunnable decodeRunnable = new PhotoDecodeRunnable(drawable);
                // Posting defers the background switch to a later turn of the main loop instead of
                // running it inside this callback.
                handler.post(decodeRunnable);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
        // Every result, including crop results, is also passed to EasyImage, which reports picks
        // with the type number given when the picker was opened.
        EasyImage.handleActivityResult(requestCode, resultCode, data, MainActivity.this, new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> files, EasyImage.ImageSource source, int type) {
                if (type == 4972) {

                    // Only the first picked file is sent to the cropper, with guidelines on; the
                    // crop comes back through this method.
                    if (files.size() > 0) {
                        Log.d("file : ", files.get(0).getPath());

                        CropImage.activity(Uri.fromFile(files.get(0)))
                                .setGuidelines(CropImageView.Guidelines.ON)

                                .start(MainActivity.this);


                    }
                } else if (type == 2924) {
                } else if (type == 3418) {

                    // Type 3418 comes from the logo sheet. The picked image is added unchanged as
                    // a sticker, and a failure only toasts.
                    try {

                        Drawable drawable = Drawable.createFromPath(files.get(0).getPath());
                        DrawableSticker stickerDrawable = new DrawableSticker(drawable);
                        canvasView.addSticker(stickerDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_error), Toast.LENGTH_LONG).show();
                    }
                }
            }


            @Override
            public void onError(Exception e, EasyImage.ImageSource source, int type) {
                super.onError(e, source, type);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // When a camera capture is cancelled, the camera image file EasyImage reports is
                // deleted if it exists.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.getCameraImageFile(MainActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    @OnClick(2131689621)
    public void onLikeClicked() {
        // Same store-page intent as the back dialog, but with the package id written out; a
        // failure is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse("bazaar://details?id=com.selvoza.typography"));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 101 for camera, and 102 and 103 for storage, match the requests made in this
        // class. Each toasts according to the first grant result; other codes fall through to
        // super.
        switch (requestCode) {
            case 101:    // Camera
            {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "در صورت ندادن دسترسی دوربین امکان عکس گرفتن وجود ندارد", Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "دسترسی به دوربین داده شد", Toast.LENGTH_LONG).show();
                }

                break;

            }
            case 102: {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد", Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "دسترسی به کارت حافظه داده شد", Toast.LENGTH_LONG).show();
                }
                break;

            }
            case 103: {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "در صورت ندادن دسترسی امکان ذخیره کردن تصاویر وجود ندارد", Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "دسترسی به کارت حافظه داده شد", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;


        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showGradientDialog() {
        // Switches the background to a gradient at once and opens a plain dialog with its
        // controls. The drawable is built from the statics, and each control writes both the
        // drawable and the matching static.
        final Dialog gradDialog = new Dialog(this);
        gradDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gradDialog.setContentView(R.layout.layout_edit_gradient);
        gradDialog.setCancelable(true);
        gradDialog.show();
        bg_Grad.setAlpha(1f);
        bg_Grad.setEnabled(true);
        bgEffect.setAlpha(0.3f);
        bgEffect.setEnabled(false);
        bgOpacity.setAlpha(0.3f);
        bgOpacity.setEnabled(false);
        final GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, new int[]{gradientColor1, gradientColor2});
        gradientDrawable.setGradientType(gradientType);
        gradientDrawable.setGradientRadius(gradientRadius);
        // Centre (0.5, 0.5) is the middle of the view, where radial and sweep gradients start.
        gradientDrawable.setGradientCenter(.5f, .5f);
        gradientHolder.setBackgroundDrawable(gradientDrawable);
        gradientHolder.setVisibility(View.VISIBLE);
        gpuImageView.setVisibility(View.GONE);
        colorHolder.setVisibility(View.GONE);
        gradientHolder.setVisibility(View.VISIBLE);
        choose_photo.setVisibility(View.GONE);
        action_save.setVisibility(View.VISIBLE);
        canvasView.setVisibility(View.VISIBLE);
        showTextTabs();
        gradientActive = true;
        final SeekBar degreeSetting = (SeekBar) gradDialog.findViewById(R.id.graddegree_seekBar);
        final SeekBar modeSetting = (SeekBar) gradDialog.findViewById(R.id.gradmode_seekBar);
        final SeekBar radiusSetting = (SeekBar) gradDialog.findViewById(R.id.gradradius_seekBar);

        // Mode 0 is linear, 1 radial and 2 sweep. The radius slider is enabled only for radial and
        // the direction slider only for linear, the only types those settings affect.
        modeSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                switch (i) {
                    case 0:
                        gradientDrawable.setGradientType(LINEAR_GRADIENT);
                        gradientType = LINEAR_GRADIENT;
                        break;
                    case 1:
                        gradientDrawable.setGradientType(RADIAL_GRADIENT);
                        gradientType = RADIAL_GRADIENT;
                        break;
                    case 2:
                        gradientDrawable.setGradientType(SWEEP_GRADIENT);
                        gradientType = SWEEP_GRADIENT;
                        break;
                }
                if (i == 1) {
                    radiusSetting.setEnabled(true);
                    degreeSetting.setEnabled(false);
                } else if (i == 0) {
                    radiusSetting.setEnabled(false);
                    degreeSetting.setEnabled(true);
                } else if (i == 2) {
                    radiusSetting.setEnabled(false);
                    degreeSetting.setEnabled(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The mode listener is attached before this setProgress, so syncing the slider also fires
        // it. The explicit enable calls cover the case where progress did not change, since
        // SeekBar then sends no callback.
        if (gradientType == RADIAL_GRADIENT) {
            modeSetting.setProgress(1);
            radiusSetting.setEnabled(true);
            degreeSetting.setEnabled(false);
        } else if (gradientType == LINEAR_GRADIENT) {
            modeSetting.setProgress(0);
            radiusSetting.setEnabled(false);
            degreeSetting.setEnabled(true);
        } else if (gradientType == SWEEP_GRADIENT) {
            modeSetting.setProgress(2);
            radiusSetting.setEnabled(false);
            degreeSetting.setEnabled(false);
        }
        // The radius and direction sliders are synced before their listeners are attached, so
        // syncing writes nothing back. A radius of 800 puts the slider at 800, clamped to the
        // layout's maximum if that is lower.
        radiusSetting.setProgress((int) gradientRadius);
        radiusSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Adding 1 keeps the radius above zero: progress 0 gives 1, and 799 gives 800.
                int in = i + 1;
                gradientDrawable.setGradientRadius(in);
                gradientHolder.setBackgroundDrawable(gradientDrawable);
                gradientRadius = in;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // gradientAlpha is 255 unless changed elsewhere, so the gradient is drawn fully opaque.
        gradientHolder.getBackground().setAlpha(gradientAlpha);


        // Direction indexes 0–7 map to orientations in the same order the listener below uses. An
        // orientation not listed leaves the slider where it is.
        if (gradientOrientation == BOTTOM_TOP) {
            degreeSetting.setProgress(0);
        } else if (gradientOrientation == TOP_BOTTOM) {
            degreeSetting.setProgress(1);
        } else if (gradientOrientation == LEFT_RIGHT) {
            degreeSetting.setProgress(2);
        } else if (gradientOrientation == RIGHT_LEFT) {
            degreeSetting.setProgress(3);
        } else if (gradientOrientation == TL_BR) {
            degreeSetting.setProgress(4);
        } else if (gradientOrientation == BL_TR) {
            degreeSetting.setProgress(5);
        } else if (gradientOrientation == BR_TL) {
            degreeSetting.setProgress(6);
        } else if (gradientOrientation == TR_BL) {
            degreeSetting.setProgress(7);
        }
        degreeSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                switch (i) {
                    case 0:
                        gradientDrawable.setOrientation(BOTTOM_TOP);
                        gradientOrientation = BOTTOM_TOP;
                        break;
                    case 1:
                        gradientDrawable.setOrientation(TOP_BOTTOM);
                        gradientOrientation = TOP_BOTTOM;
                        break;
                    case 2:
                        gradientDrawable.setOrientation(LEFT_RIGHT);
                        gradientOrientation = LEFT_RIGHT;
                        break;
                    case 3:
                        gradientDrawable.setOrientation(RIGHT_LEFT);
                        gradientOrientation = RIGHT_LEFT;
                        break;
                    case 4:
                        gradientDrawable.setOrientation(TL_BR);
                        gradientOrientation = TL_BR;
                        break;
                    case 5:
                        gradientDrawable.setOrientation(BL_TR);
                        gradientOrientation = BL_TR;
                        break;
                    case 6:
                        gradientDrawable.setOrientation(BR_TL);
                        gradientOrientation = BR_TL;
                        break;
                    case 7:
                        gradientDrawable.setOrientation(TR_BL);
                        gradientOrientation = TR_BL;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The first swatch opens a nested colour dialog. Picker moves only update its preview;
        // only OK changes gradientColor1, the swatch and the drawable.
        final View cl = gradDialog.findViewById(R.id.color_1);
        cl.setBackgroundColor(gradientColor1);
        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog1 = new Dialog(MainActivity.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.layout_edit_color);
                dialog1.setCancelable(true);
                dialog1.show();

                ColorPickerView colorPickerView = (ColorPickerView) dialog1.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView newColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_new);
                ColorPanelView oldColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_old);
                oldColorPanel.setColor(colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        newColorPanel.setColor(color);

                    }
                });
                dialog1.findViewById(R.id.fontColorOkButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColor1 = newColorPanel.getColor();
                        cl.setBackgroundColor(gradientColor1);
                        gradientDrawable.setColors(new int[]{gradientColor1, gradientColor2});
                        dialog1.dismiss();

                    }
                });
                dialog1.findViewById(R.id.fontColorCancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });


            }
        });
        // The second swatch works the same way for gradientColor2; the drawable always gets both
        // colours, first then second.
        final View cl2 = gradDialog.findViewById(R.id.color_2);
        cl2.setBackgroundColor(gradientColor2);
        cl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog1 = new Dialog(MainActivity.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.layout_edit_color);
                dialog1.setCancelable(true);
                dialog1.show();

                ColorPickerView colorPickerView = (ColorPickerView) dialog1.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView newColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_new);
                ColorPanelView oldColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_old);
                oldColorPanel.setColor(colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        newColorPanel.setColor(color);

                    }
                });
                dialog1.findViewById(R.id.fontColorOkButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColor2 = newColorPanel.getColor();
                        cl2.setBackgroundColor(gradientColor2);
                        gradientDrawable.setColors(new int[]{gradientColor1, gradientColor2});
                        dialog1.dismiss();

                    }
                });
                dialog1.findViewById(R.id.fontColorCancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Acts only when a background exists. The 1 ms post runs after the current work finishes, and
     * then does the same as tapping the text tab.
     */
    private void showTextTabs() {
        if (action_save.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOptionPanel(0);
                    line1.animate().x(textTab.getWidth());
                    textTab.setTextColor(Color.parseColor("#fafafa"));
                    backgroundTab.setTextColor(Color.parseColor("#818181"));
                    stickerTab.setTextColor(Color.parseColor("#818181"));
                    btnNext.setVisibility(View.VISIBLE);
                }
            }, 1);

        }
    }

    /**
     * Set true after an image sticker is touched or released, and false after a text sticker.
     */
    boolean noTextSelected = false;

    private void showColorDialog() {


        // Previews the colour at once by hiding the photo and the gradient. The earlier
        // visibilities are captured so Cancel can put them back.
        final Dialog colorDialog = new Dialog(this);
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        colorDialog.setContentView(R.layout.layout_edit_color);
        colorDialog.setCancelable(true);
        colorDialog.show();

        final int gpuVisibility = gpuImageView.getVisibility();
        final int colorVisibility = colorHolder.getVisibility();
        // The gradient too, so Cancel over a gradient does not leave an empty background.
        final int gradientVisibility = gradientHolder.getVisibility();
        gpuImageView.setVisibility(View.GONE);
        colorHolder.setVisibility(View.VISIBLE);
        gradientHolder.setVisibility(View.GONE);
        gradientActive = false;
        ColorPickerView colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.colorpickerview__color_picker_view);
        final ColorPanelView newColorPanel = (ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_new);
        final ColorPanelView oldColorPanel = (ColorPanelView) colorDialog.findViewById(R.id.colorpickerview__color_panel_old);
        oldColorPanel.setColor(colorHolder.getBackgroundColor());

        // Each picker move paints the colour holder live, so the preview is the actual background.
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                newColorPanel.setColor(color);
                colorHolder.setBackgroundColor(color);

            }
        });
        colorDialog.findViewById(R.id.fontColorOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorHolder.setBackgroundColor(newColorPanel.getColor());
                // A colour takes the opacity tool (onActionBackOpacity acts on the colour holder).
                bgOpacity.setAlpha(1f);
                bgOpacity.setEnabled(true);

                // OK marks a background as chosen: the placeholder hides and the save button and
                // canvas appear. The text tab then opens.
                choose_photo.setVisibility(View.GONE);
                action_save.setVisibility(View.VISIBLE);
                canvasView.setVisibility(View.VISIBLE);
                colorDialog.dismiss();
                showTextTabs();
            }
        });
        colorDialog.findViewById(R.id.fontColorCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the opening colour and the earlier visibilities, and recomputes
                // gradientActive from the restored gradient.
                colorHolder.setBackgroundColor(oldColorPanel.getColor());
                colorHolder.setVisibility(colorVisibility);
                gpuImageView.setVisibility(gpuVisibility);
                gradientHolder.setVisibility(gradientVisibility);
                gradientActive = gradientVisibility == View.VISIBLE;
                colorDialog.dismiss();
            }
        });
        gpuImageView.requestRender();
    }

    @OnClick(R.id.action_bg_opacity)
    public void onActionBackOpacity() {

        // The colour holder uses image alpha 0–255 directly. The photo uses view alpha 0–1, scaled
        // by 255: alpha 0.5 shows 127 because the cast drops the .5, and progress 200 sets
        // 200/255, about 0.784.
        showEditDialog(R.layout.layout_edit_bg_opacity, Utils.dpToPx(this, 125));
        SeekBar seekBar = (SeekBar) dialog.getHolderView().findViewById(R.id.seekBar);
        final TextView counterView = (TextView) dialog.getHolderView().findViewById(R.id.counter);

        if (colorHolder.getVisibility() == View.VISIBLE) {
            counterView.setText("" + colorHolder.getImageAlpha());
            seekBar.setProgress(colorHolder.getImageAlpha());
        } else if (gpuImageView.getVisibility() == View.VISIBLE) {
            counterView.setText("" + (int) (gpuImageView.getAlpha() * 255));
            seekBar.setProgress((int) (gpuImageView.getAlpha() * 255));

        } else {
            // With neither the colour nor the photo visible, the method returns before attaching
            // any listener, and the sheet stays open.
            return;
        }


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Visibility is checked again on every change, so the slider acts on whichever
                // background is showing at that moment.
                if (colorHolder.getVisibility() == View.VISIBLE) {
                    colorHolder.setImageAlpha(i);
                } else if (gpuImageView.getVisibility() == View.VISIBLE) {
                    gpuImageView.setAlpha(i / 255f);
                }

                counterView.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick({R.id.bgImageView})
    public void onBgButtonClicked() {
        showEditDialog(R.layout.layout_edit_bg, Utils.dpToPx(this, 250));
    }

    @OnClick({R.id.effectImageView})
    public void onEffectClicked() {
        // Rebuilds one thumbnail per filterDrawables entry each time the sheet opens. Clearing
        // filterSelectors first keeps marker index and thumbnail index equal.
        showEditDialog(R.layout.layout_edit_effect, Utils.dpToPx(this, 150));
        final LinearLayout mLinearLayout = (LinearLayout) dialog.getHolderView().findViewById(R.id.images_layout);
        filterSelectors.clear();
        mLinearLayout.removeAllViews();
        for (int i = 0; i < filterDrawables.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_image, null);

            RoundImageView imageView = (RoundImageView) view.findViewById(R.id.image_iv);
            ImageView selector = (ImageView) view.findViewById(R.id.filter_select);

            filterSelectors.add(selector);
            imageView.setImageDrawable(MainActivity.this.getResources().getDrawable(filterDrawables[i]));

            view.setOnClickListener(new ImageItemClick(i));
            mLinearLayout.addView(view);
        }

        // Shows the marker of the last chosen filter; the other markers keep the visibility set in
        // the item layout.
        filterSelectors.get(selectedFilterIndex).setVisibility(View.VISIBLE);


        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick({R.id.lgImageView})
    public void onLogoOpacity() {

        // The first button picks an image from the gallery, which onActivityResult adds as a
        // sticker under type 3418. The other three add bundled drawables, and each tap adds
        // another sticker.
        showEditDialog(R.layout.layout_edit_logo, Utils.dpToPx(this, 135));

        dialog.getHolderView().findViewById(R.id.lgImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyImage.pickImage(MainActivity.this, 3418);
            }
        });
        dialog.getHolderView().findViewById(R.id.igImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrawableSticker logoSticker = new DrawableSticker(getResources().getDrawable(R.drawable.instagram));
                canvasView.addSticker(logoSticker);
            }
        });

        dialog.getHolderView().findViewById(R.id.tgImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrawableSticker logoSticker = new DrawableSticker(getResources().getDrawable(R.drawable.telegram));
                canvasView.addSticker(logoSticker);
            }
        });
        dialog.getHolderView().findViewById(R.id.waImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrawableSticker logoSticker = new DrawableSticker(getResources().getDrawable(R.drawable.logotype));
                canvasView.addSticker(logoSticker);
            }
        });

        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick({R.id.bgGradient})
    public void onGradientBg() {

        // Same gradient logic as showGradientDialog but inside a DialogPlus sheet, with a close
        // button. Unlike that method, it does not switch to the text tab.
        showEditDialog(R.layout.layout_edit_gradient, Utils.dpToPx(this, 280));
        dialog.getHolderView().findViewById(R.id.closeEditDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A fresh drawable is built from the statics, so settings made in either gradient dialog
        // carry over.
        final GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, new int[]{gradientColor1, gradientColor2});
        gradientDrawable.setGradientType(gradientType);
        gradientDrawable.setGradientRadius(gradientRadius);

        gradientDrawable.setGradientCenter(.5f, .5f);
        gradientHolder.setBackgroundDrawable(gradientDrawable);
        gradientHolder.setVisibility(View.VISIBLE);
        gpuImageView.setVisibility(View.GONE);
        colorHolder.setVisibility(View.GONE);
        gradientHolder.setVisibility(View.VISIBLE);
        choose_photo.setVisibility(View.GONE);
        action_save.setVisibility(View.VISIBLE);
        canvasView.setVisibility(View.VISIBLE);
        gradientActive = true;
        final SeekBar degreeSetting = (SeekBar) dialog.getHolderView().findViewById(R.id.graddegree_seekBar);
        final SeekBar modeSetting = (SeekBar) dialog.getHolderView().findViewById(R.id.gradmode_seekBar);
        final SeekBar radiusSetting = (SeekBar) dialog.getHolderView().findViewById(R.id.gradradius_seekBar);

        modeSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                switch (i) {
                    case 0:
                        gradientDrawable.setGradientType(LINEAR_GRADIENT);
                        gradientType = LINEAR_GRADIENT;
                        break;
                    case 1:
                        gradientDrawable.setGradientType(RADIAL_GRADIENT);
                        gradientType = RADIAL_GRADIENT;
                        break;
                    case 2:
                        gradientDrawable.setGradientType(SWEEP_GRADIENT);
                        gradientType = SWEEP_GRADIENT;
                        break;
                }
                if (i == 1) {
                    radiusSetting.setEnabled(true);
                    degreeSetting.setEnabled(false);
                } else if (i == 0) {
                    radiusSetting.setEnabled(false);
                    degreeSetting.setEnabled(true);
                } else if (i == 2) {
                    radiusSetting.setEnabled(false);
                    degreeSetting.setEnabled(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (gradientType == RADIAL_GRADIENT) {
            modeSetting.setProgress(1);
            radiusSetting.setEnabled(true);
            degreeSetting.setEnabled(false);
        } else if (gradientType == LINEAR_GRADIENT) {
            modeSetting.setProgress(0);
            radiusSetting.setEnabled(false);
            degreeSetting.setEnabled(true);
        } else if (gradientType == SWEEP_GRADIENT) {
            modeSetting.setProgress(2);
            radiusSetting.setEnabled(false);
            degreeSetting.setEnabled(false);
        }
        radiusSetting.setProgress((int) gradientRadius);
        radiusSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // As in the other dialog, progress + 1 keeps the radius at 1 or more.
                int in = i + 1;
                gradientDrawable.setGradientRadius(in);
                gradientHolder.setBackgroundDrawable(gradientDrawable);
                gradientRadius = in;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        gradientHolder.getBackground().setAlpha(gradientAlpha);


        if (gradientOrientation == BOTTOM_TOP) {
            degreeSetting.setProgress(0);
        } else if (gradientOrientation == TOP_BOTTOM) {
            degreeSetting.setProgress(1);
        } else if (gradientOrientation == LEFT_RIGHT) {
            degreeSetting.setProgress(2);
        } else if (gradientOrientation == RIGHT_LEFT) {
            degreeSetting.setProgress(3);
        } else if (gradientOrientation == TL_BR) {
            degreeSetting.setProgress(4);
        } else if (gradientOrientation == BL_TR) {
            degreeSetting.setProgress(5);
        } else if (gradientOrientation == BR_TL) {
            degreeSetting.setProgress(6);
        } else if (gradientOrientation == TR_BL) {
            degreeSetting.setProgress(7);
        }
        degreeSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                switch (i) {
                    case 0:
                        gradientDrawable.setOrientation(BOTTOM_TOP);
                        gradientOrientation = BOTTOM_TOP;
                        break;
                    case 1:
                        gradientDrawable.setOrientation(TOP_BOTTOM);
                        gradientOrientation = TOP_BOTTOM;
                        break;
                    case 2:
                        gradientDrawable.setOrientation(LEFT_RIGHT);
                        gradientOrientation = LEFT_RIGHT;
                        break;
                    case 3:
                        gradientDrawable.setOrientation(RIGHT_LEFT);
                        gradientOrientation = RIGHT_LEFT;
                        break;
                    case 4:
                        gradientDrawable.setOrientation(TL_BR);
                        gradientOrientation = TL_BR;
                        break;
                    case 5:
                        gradientDrawable.setOrientation(BL_TR);
                        gradientOrientation = BL_TR;
                        break;
                    case 6:
                        gradientDrawable.setOrientation(BR_TL);
                        gradientOrientation = BR_TL;
                        break;
                    case 7:
                        gradientDrawable.setOrientation(TR_BL);
                        gradientOrientation = TR_BL;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final View cl = dialog.getHolderView().findViewById(R.id.color_1);
        cl.setBackgroundColor(gradientColor1);
        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog1 = new Dialog(MainActivity.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.layout_edit_color);
                dialog1.setCancelable(true);
                dialog1.show();

                ColorPickerView colorPickerView = (ColorPickerView) dialog1.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView newColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_new);
                ColorPanelView oldColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_old);
                oldColorPanel.setColor(colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        newColorPanel.setColor(color);

                    }
                });
                dialog1.findViewById(R.id.fontColorOkButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColor1 = newColorPanel.getColor();
                        cl.setBackgroundColor(gradientColor1);
                        gradientDrawable.setColors(new int[]{gradientColor1, gradientColor2});
                        dialog1.dismiss();

                    }
                });
                dialog1.findViewById(R.id.fontColorCancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });


            }
        });
        final View cl2 = dialog.getHolderView().findViewById(R.id.color_2);
        cl2.setBackgroundColor(gradientColor2);
        cl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog1 = new Dialog(MainActivity.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.layout_edit_color);
                dialog1.setCancelable(true);
                dialog1.show();

                ColorPickerView colorPickerView = (ColorPickerView) dialog1.findViewById(R.id.colorpickerview__color_picker_view);
                final ColorPanelView newColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_new);
                ColorPanelView oldColorPanel = (ColorPanelView) dialog1.findViewById(R.id.colorpickerview__color_panel_old);
                oldColorPanel.setColor(colorHolder.getBackgroundColor());
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        newColorPanel.setColor(color);

                    }
                });
                dialog1.findViewById(R.id.fontColorOkButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gradientColor2 = newColorPanel.getColor();
                        cl2.setBackgroundColor(gradientColor2);
                        gradientDrawable.setColors(new int[]{gradientColor1, gradientColor2});
                        dialog1.dismiss();

                    }
                });
                dialog1.findViewById(R.id.fontColorCancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
            }
        });

    }

    public void showNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity, and auto-cancel removes it on tap. The id
        // is always 0, so a newer notification replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(context)

                .setTicker("Picto")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Picto")
                .setContentText("یک پیغام جدید دارید")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // Adds the default vibration and sound to whatever the builder already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Get NotificationManager reference
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Post a notification to be shown in the status bar
        notificationManager.notify(0, notification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set and ButterKnife binds before anything touches the views. Database is
        // created before setupInitialState reads the unread count from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        Pushe.initialize(this, true);
        database = new Database(this);
        setupInitialState();
        initFontAdapters();
        populateFilters();

        // Storage permission is requested at start with code 102; the result only produces a
        // toast.
        if (!checkPermission(1))
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Messages are fetched on each creation; the reply arrives later through Ion's callback.
        fetchMessages(this);


    }

    private void setupInitialState() {
        // A one-time dialog keyed on "texthelper", which is written as false before showing. The
        // hand animation below runs on every creation.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
        boolean maShowhelp = preferences.getBoolean("texthelper", true);
        if (maShowhelp) {
            preferences.edit().putBoolean("texthelper", false).apply();
            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setTitle("خوش آمدید!");

            builder1.setMessage("ضمن تشکر از شما به منظور انتخاب و نصب اپلیکیشن به استحضار میرسانیم که این برنامه با افتخار تمامی خدمات خود را به صورت کاملا رایگان و بدون دریافت هرگونه هزینه و چشم داشتی در اختیار شما قرار می دهد، اما برای تامین هزینه های تولید اپلکیشن در برنامه از سیستم تبلیغاتی استفاده شده که ممکن است مقدار کمی از حجم اینترنت شما را مصرف کند، یا گاها مزاحمتی برای شما ایجاد کند. امیدواریم از نصب این اپلیکیشن لذت ببرید و پاسخگوی نیازهای شما باشد منتظر برنامه های دیگر ما باشید.");
            builder1.setCancelable(true);
            builder1.setPositiveButton(
                    "خُب",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
        touchImage = (ImageView) findViewById(R.id.touch);


        // The timeline is in ms. The hand rises from y 1000 to 200 during 500–1100 while fading in
        // over 500–1000. It pulses to 0.8 at 1100 and back at 1300, 150 each. From 1500 it rotates
        // 40 degrees over 500 and slides by -1000, 300 over 800, then fades out over 1800–2300 and
        // is hidden.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 1000, Animation.ABSOLUTE, 200);
        translate.setDuration(600);
        translate.setStartOffset(500);
        translate.setFillAfter(true);
        set.addAnimation(translate);
        Animation scaleAnimation = new ScaleAnimation(
                1.0f, .8f, 1.0f, .8f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(1100);
        scaleAnimation.setDuration(150);
        set.addAnimation(scaleAnimation);
        Animation scaleAnimation2 = new ScaleAnimation(
                0.8f, 1.0f, 0.8f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setStartOffset(1300);
        scaleAnimation2.setDuration(150);
        set.addAnimation(scaleAnimation2);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setDuration(500);
        set.addAnimation(alphaAnimation);
        Animation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation2.setInterpolator(new AccelerateInterpolator());
        alphaAnimation2.setStartOffset(1800);
        alphaAnimation2.setDuration(500);
        set.addAnimation(alphaAnimation2);
        RotateAnimation rotate = new RotateAnimation(0, 40, 0, 0);
        rotate.setStartOffset(1500);
        rotate.setDuration(500);
        rotate.setFillAfter(true);
        set.addAnimation(rotate);
        TranslateAnimation translate2 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -1000, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300);
        translate2.setStartOffset(1500);
        translate2.setDuration(800);
        translate2.setFillAfter(true);
        set.addAnimation(translate2);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                touchImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        touchImage.startAnimation(set);

        touchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Start state: the background tools and the nine text buttons stay dimmed until a
        // background and a text exist.
        bg_Grad.setAlpha(0.3f);
        bg_Grad.setEnabled(false);
        bgEffect.setAlpha(0.3f);
        bgEffect.setEnabled(false);
        bgOpacity.setAlpha(0.3f);
        bgOpacity.setEnabled(false);
        badge.setNumber(database.getUnreadCount());
        findViewById(R.id.colorButton).setAlpha(0.3f);
        findViewById(R.id.colorButton).setEnabled(false);
        findViewById(R.id.fontButton).setAlpha(0.3f);
        findViewById(R.id.fontButton).setEnabled(false);
        findViewById(R.id.fontEngButton).setAlpha(0.3f);
        findViewById(R.id.fontEngButton).setEnabled(false);
        findViewById(R.id.sizeButton).setAlpha(0.3f);
        findViewById(R.id.sizeButton).setEnabled(false);
        findViewById(R.id.shadowButton).setAlpha(0.3f);
        findViewById(R.id.shadowButton).setEnabled(false);
        findViewById(R.id.opacityButton).setAlpha(0.3f);
        findViewById(R.id.opacityButton).setEnabled(false);
        findViewById(R.id.justButton).setAlpha(0.3f);
        findViewById(R.id.justButton).setEnabled(false);
        findViewById(R.id.copyTxtButton).setAlpha(0.3f);
        findViewById(R.id.copyTxtButton).setEnabled(false);
        findViewById(R.id.editTxtButton).setAlpha(0.3f);
        findViewById(R.id.editTxtButton).setEnabled(false);
        canvasView.setConstrained(true);
        // Sticker gestures report to stickerOperationListener, which keeps currentTextSticker and
        // the text buttons in step.
        canvasView.setOnStickerOperationListener(stickerOperationListener);

        // The three tabs use this activity's onClick.
        textTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);

        txt_option.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (txt_option.getScrollX() >= 0 && txt_option.getScrollX() <= 35
                        || txt_option.getScrollX() <= txt_option.getChildAt(0).getMeasuredWidth() - metrics.widthPixels) {
                }
                // Returning false leaves the touch to the scroll view, so scrolling works as
                // normal.
                return false;
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registered, matching the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Uses background thread mode because the get() calls block until the image is loaded, which
     * must not happen on the main thread. When selected, the image becomes a StickerEvent, the
     * type onStickerSelected handles on the main thread. Otherwise the loaded file is cropped as a
     * new background and returns through onActivityResult's 203 branch. Failures are only logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSelectEvent(SelectEvent selectEvent) {
        Log.d("Select ", selectEvent.imageUrl);
        try {

            if (selectEvent.selected) {
                StickerEvent stickerEvent = new StickerEvent();
                stickerEvent.bitmap = Glide.with(this)
                        .load(selectEvent.imageUrl)
                        .asBitmap()
                        .into(1000, 1000)
                        .get();

                EventBus.getDefault().post(stickerEvent);
            } else {
                File file = Glide.with(this)
                        .load(selectEvent.imageUrl)
                        .downloadOnly(2000, 2000)
                        .get();

                CropImage.activity(Uri.fromFile(file))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerSelected(StickerEvent stickerEvent) {
        try {
            // Runs on the main thread. The bitmap loaded in the background, at most 1000 x 1000,
            // is wrapped as a drawable sticker, and failures are only logged.
            Drawable drawable = new BitmapDrawable(getResources(), stickerEvent.bitmap);
            Sticker stickerDrawable = new DrawableSticker(drawable);
            canvasView.addSticker(stickerDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPmRecived(PmEvent event) {

        // saveMessages stores the unread count in pmCount, so the badge shows the number of
        // unread messages.
        badge.setNumber(event.pmCount);
    }

    @OnClick(R.id.fab)
    public void onInboxClicked() {
        // The inbox button opens MessageActivity.
        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
        startActivity(intent);
    }

    /**
     * Returns the read flag of the previously stored message with the same id, or 0 when none
     * matches, the same value new messages start with.
     */
    private int findStoredValue(ArrayList<MessageModel> models, MessageModel model) {
        int res = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).id == model.id) {
                res = models.get(i).read;
                break;
            }
        }
        return res;
    }

    /**
     * Acts only when "status" is true. Stored messages are read into memory before the table is
     * cleared, so read flags survive the full replace. Each data item must carry every key read
     * below. For example, stored ids 5 (read) and 6, with server ids 5 and 7, keep 5 read, add 7
     * unread and drop 6.
     */
    private void saveMessages(Context context, JsonObject jsonObject) {
        if (jsonObject.get("status").getAsBoolean()) {
            JsonArray array = jsonObject.get("data").getAsJsonArray();
            Database database = new Database(context);
            ArrayList<MessageModel> messageModels = database.getAllMessages();
            database.clearMessages();
            for (int i = 0; i < array.size(); i++) {
                JsonObject jObject = array.get(i).getAsJsonObject();
                MessageModel messageModel = new MessageModel();
                messageModel.id = jObject.get("id").getAsInt();
                messageModel.timeLife = jObject.get("time_life").getAsInt();
                messageModel.likes = jObject.get("like").getAsInt();
                messageModel.views = jObject.get("view").getAsInt();
                messageModel.read = 0;
                messageModel.title = jObject.get("title").getAsString();
                messageModel.body = jObject.get("body").getAsString();
                messageModel.link = jObject.get("link").getAsString();
                messageModel.linkTitle = jObject.get("link_title").getAsString();
                messageModel.imageUrl = jObject.get("image_url").getAsString();
                messageModel.createTime = jObject.get("create_time").getAsString();
                messageModel.read = findStoredValue(messageModels, messageModel);
                database.saveMessage(messageModel);
            }
            // One or more unread messages post a PmEvent for the badge and show a notification;
            // zero does neither.
            if (database.getUnreadCount() > 0) {
                PmEvent event = new PmEvent();
                event.pmCount = database.getUnreadCount();
                EventBus.getDefault().post(event);
                showNotification(context);
            }
        }

    }

    private void fetchMessages(final Context context) {
        // The request asks for action getMessage, limit 100, offset 0, so at most the first 100
        // messages are asked for.
        JSONObject object = new JSONObject();
        try {
            object.put("action", "getMessage");
            object.put("limit", 100);
            object.put("offset", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The JSON is sent as the form field "data" to TypoGraphy.serverUrl, and the reply is
        // parsed as a JSON object.
        Ion.with(context)
                .load(TypoGraphy.serverUrl)

                .setBodyParameter("data", object.toString())

                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A non-null reply is logged and stored. Otherwise the exception is only
                        // printed and the badge stays unchanged.
                        if (result != null) {
                            Log.d("NetworkChangeReceiver", result.toString());
                            saveMessages(context, result);
                        } else
                            e.printStackTrace();
                    }
                });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated for this screen go
        // through its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


}
