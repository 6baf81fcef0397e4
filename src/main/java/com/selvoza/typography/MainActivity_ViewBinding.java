/*
 * Connects MainActivity's view fields and click handlers to a laid-out view tree, and later undoes
 * that link. The constructor looks up each id under the given root, casts it to the declared
 * widget type and assigns it to a field on the activity. For clickable views it also keeps the
 * view in a private field here and attaches a debouncing listener that calls one no-argument
 * activity method. unbind() reverses both steps: it clears the activity fields and detaches every
 * listener kept here. The constructor must run first, and unbind() may run only once, since a
 * second call throws.
 */
package com.selvoza.typography;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvoza.typography.sticker.StickerView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind() sets it to null, and that null is what marks the bindings
     * as already cleared.
     */
    private MainActivity target;
    /**
     * This and the other View fields below hold each view that was given a click listener,
     * including views with no field on the activity, so unbind() can remove the listener and drop
     * the reference.
     */
    private View viewNext;
    private View viewChoosePhoto;
    private View viewCanvas;
    private View viewActionSave;
    private View viewGpuImage;
    private View viewColorHolder;
    private View viewBgGradient;
    private View viewBgOpacity;
    private View viewBgEffect;
    private View viewEditButton;
    private View viewColorButton;
    private View viewSizeButton;
    private View viewFontButton;
    private View viewLike;
    private View viewFontEngButton;
    private View viewCopyTxtButton;
    private View viewJustButton;
    private View viewShadowButton;
    private View viewEditTxtButton;
    private View viewOpacityButton;
    private View viewBgButton;
    private View viewLogoButton;
    private View viewInbox;

    /**
     * Every lookup here is required: if an id is absent from the layout or the view has an
     * incompatible type, ButterKnife's Utils throws and binding stops partway, with the quoted
     * description naming the field or method in the error message. The anonymous listeners capture
     * the activity parameter, so it has to remain effectively final.
     */
    public MainActivity_ViewBinding(MainActivity activity, View view) {
        this.target = activity;
        // findRequiredViewAsType combines the lookup and the cast for views that only need a field
        // and no click handler.
        activity.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", ImageView.class);
        activity.textTab = Utils.findRequiredViewAsType(view, R.id.text, "field 'textTab'", TextView.class);
        activity.backgroundTab = Utils.findRequiredViewAsType(view, R.id.background, "field 'backgroundTab'", TextView.class);
        activity.stickerTab = Utils.findRequiredViewAsType(view, R.id.sticker, "field 'stickerTab'", TextView.class);
        activity.line1 = Utils.findRequiredViewAsType(view, R.id.line1, "field 'line1'", LinearLayout.class);
        activity.line2 = Utils.findRequiredViewAsType(view, R.id.line2, "field 'line2'", LinearLayout.class);
        activity.line3 = Utils.findRequiredViewAsType(view, R.id.line3, "field 'line3'", LinearLayout.class);
        activity.thumbnails = Utils.findRequiredViewAsType(view, R.id.thumbnails, "field 'thumbnails'", LinearLayout.class);
        activity.txt_option = Utils.findRequiredViewAsType(view, R.id.txt_option, "field 'txt_option'", HorizontalScrollView.class);
        activity.sticker_option = Utils.findRequiredViewAsType(view, R.id.sticker_option, "field 'sticker_option'", HorizontalScrollView.class);
        activity.bg_option = Utils.findRequiredViewAsType(view, R.id.bg_option, "field 'bg_option'", LinearLayout.class);
        // A view that needs both a field and a handler is looked up once as a plain View, so the
        // same instance can be cast for the activity field and also kept here for later detaching.
        View view2 = Utils.findRequiredView(view, R.id.next, "field 'btnNext' and method 'nextClick'");
        activity.btnNext = Utils.castView(view2, R.id.next, "field 'btnNext'", ImageView.class);
        // Stored so unbind() can call setOnClickListener(null) on this exact instance.
        this.viewNext = view2;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap does not run nextClick() twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Only doClick() is overridden and the activity method takes no argument, so it
                // cannot tell which view was clicked and relies on this binding to route each id
                // to its own method.
                activity.nextClick();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.choose_photo, "field 'choose_photo' and method 'onChoosePhoto'");
        activity.choose_photo = Utils.castView(view3, R.id.choose_photo, "field 'choose_photo'", RelativeLayout.class);
        this.viewChoosePhoto = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onChoosePhoto();
            }
        });
        activity.fullCanvas = Utils.findRequiredViewAsType(view, R.id.fullCanvas, "field 'fullCanvas'", FrameLayout.class);
        // The canvas id must resolve to the project's StickerView; the cast on the next line fails
        // for any other view class.
        View view4 = Utils.findRequiredView(view, R.id.canvasView, "field 'canvasView' and method 'onCanvseViewClicked'");
        activity.canvasView = Utils.castView(view4, R.id.canvasView, "field 'canvasView'", StickerView.class);
        this.viewCanvas = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCanvseViewClicked();
            }
        });
        // action_save is a LinearLayout used as a button, so a click anywhere in that layout's
        // area reaches onSaveProject.
        View view5 = Utils.findRequiredView(view, R.id.action_save, "field 'action_save' and method 'onSaveProject'");
        activity.action_save = Utils.castView(view5, R.id.action_save, "field 'action_save'", LinearLayout.class);
        this.viewActionSave = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onSaveProject();
            }
        });
        // NotificationBadge and, below, CustomImageView are classes from this same package, so the
        // layout must use them for these ids.
        activity.badge = Utils.findRequiredViewAsType(view, R.id.badge, "field 'badge'", NotificationBadge.class);
        View view6 = Utils.findRequiredView(view, R.id.gpuimage, "field 'gpuImageView' and method 'onGpuImageClicked'");
        activity.gpuImageView = Utils.castView(view6, R.id.gpuimage, "field 'gpuImageView'", GPUImageView.class);
        this.viewGpuImage = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onGpuImageClicked();
            }
        });
        // colorHolder is cast to CustomImageView, so the activity field has to be declared with
        // that type or one of its supertypes.
        View view7 = Utils.findRequiredView(view, R.id.color_holder, "field 'colorHolder' and method 'onColorHolderClicked'");
        activity.colorHolder = Utils.castView(view7, R.id.color_holder, "field 'colorHolder'", CustomImageView.class);
        this.viewColorHolder = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onColorHolderClicked();
            }
        });
        activity.gradientHolder = Utils.findRequiredViewAsType(view, R.id.gradient_holder, "field 'gradientHolder'", FrameLayout.class);
        // The field name bg_Grad differs from the id bgGradient and this line maps them
        // explicitly, so renaming either one in the layout or the activity means changing this
        // line as well.
        View view8 = Utils.findRequiredView(view, R.id.bgGradient, "field 'bg_Grad' and method 'onGradientBg'");
        activity.bg_Grad = Utils.castView(view8, R.id.bgGradient, "field 'bg_Grad'", RelativeLayout.class);
        this.viewBgGradient = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onGradientBg();
            }
        });
        View view9 = Utils.findRequiredView(view, R.id.action_bg_opacity, "field 'bgOpacity' and method 'onActionBackOpacity'");
        activity.bgOpacity = Utils.castView(view9, R.id.action_bg_opacity, "field 'bgOpacity'", RelativeLayout.class);
        this.viewBgOpacity = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onActionBackOpacity();
            }
        });
        View view10 = Utils.findRequiredView(view, R.id.bgEffect, "field 'bgEffect' and method 'onEffectClicked'");
        activity.bgEffect = Utils.castView(view10, R.id.bgEffect, "field 'bgEffect'", RelativeLayout.class);
        this.viewBgEffect = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onEffectClicked();
            }
        });
        // From here on, the views have no activity field. Only this binding holds them, so the
        // stored reference is the sole way unbind() can reach them to detach their listeners.
        this.viewEditButton = Utils.findRequiredView(view, R.id.editButton, "method 'newTextClicked'");
        this.viewEditButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.newTextClicked();
            }
        });
        // Each remaining block follows the same pattern: find the view, store it, then attach a
        // listener that forwards to one activity method.
        this.viewColorButton = Utils.findRequiredView(view, R.id.colorButton, "method 'onTextColorClicked'");
        this.viewColorButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onTextColorClicked();
            }
        });
        this.viewSizeButton = Utils.findRequiredView(view, R.id.sizeButton, "method 'onSizeButtonClicked'");
        this.viewSizeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onSizeButtonClicked();
            }
        });
        this.viewFontButton = Utils.findRequiredView(view, R.id.fontButton, "method 'onPersinaFontClicked'");
        this.viewFontButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onPersinaFontClicked();
            }
        });
        this.viewLike = Utils.findRequiredView(view, R.id.like, "method 'onLikeClicked'");
        this.viewLike.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onLikeClicked();
            }
        });
        this.viewFontEngButton = Utils.findRequiredView(view, R.id.fontEngButton, "method 'onEnglishFontClicked'");
        this.viewFontEngButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onEnglishFontClicked();
            }
        });
        this.viewCopyTxtButton = Utils.findRequiredView(view, R.id.copyTxtButton, "method 'onCopyTxtClicked'");
        this.viewCopyTxtButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCopyTxtClicked();
            }
        });
        this.viewJustButton = Utils.findRequiredView(view, R.id.justButton, "method 'onJustClicked'");
        this.viewJustButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onJustClicked();
            }
        });
        this.viewShadowButton = Utils.findRequiredView(view, R.id.shadowButton, "method 'onShadowClicked'");
        this.viewShadowButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onShadowClicked();
            }
        });
        this.viewEditTxtButton = Utils.findRequiredView(view, R.id.editTxtButton, "method 'onEditCurrentText'");
        this.viewEditTxtButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onEditCurrentText();
            }
        });
        this.viewOpacityButton = Utils.findRequiredView(view, R.id.opacityButton, "method 'onOpacity'");
        this.viewOpacityButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onOpacity();
            }
        });
        this.viewBgButton = Utils.findRequiredView(view, R.id.bgButton, "method 'onBgButtonClicked'");
        this.viewBgButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onBgButtonClicked();
            }
        });
        this.viewLogoButton = Utils.findRequiredView(view, R.id.logoButton, "method 'onLogoOpacity'");
        this.viewLogoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onLogoOpacity();
            }
        });
        // The inbox view is bound last. If any earlier lookup threw, this listener and those of
        // every view after the failing one were never attached.
        this.viewInbox = Utils.findRequiredView(view, R.id.inbox, "method 'onInboxClicked'");
        this.viewInbox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onInboxClicked();
            }
        });
    }

    /**
     * Clears what the constructor set. The activity fields become null so the activity no longer
     * holds views of a discarded layout, and the listeners are removed so the views no longer
     * reference the activity through the captured parameter.
     */
    @Override
    public void unbind() {
        // The target is read into a local and checked for null, so a repeat call is caught before
        // any field is touched.
        MainActivity mainActivity = this.target;
        if (mainActivity != null) {
            // Cleared first, so a later unbind() call reports the bindings as cleared instead of
            // running this block again.
            this.target = null;
            // Every activity field the constructor assigned is nulled, including those whose views
            // also carry a listener; those listeners are removed further down through the copies
            // kept in this class.
            mainActivity.imageView = null;
            mainActivity.textTab = null;
            mainActivity.backgroundTab = null;
            mainActivity.stickerTab = null;
            mainActivity.line1 = null;
            mainActivity.line2 = null;
            mainActivity.line3 = null;
            mainActivity.thumbnails = null;
            mainActivity.txt_option = null;
            mainActivity.sticker_option = null;
            mainActivity.bg_option = null;
            mainActivity.btnNext = null;
            mainActivity.choose_photo = null;
            mainActivity.fullCanvas = null;
            mainActivity.canvasView = null;
            mainActivity.action_save = null;
            mainActivity.badge = null;
            mainActivity.gpuImageView = null;
            mainActivity.colorHolder = null;
            mainActivity.gradientHolder = null;
            mainActivity.bg_Grad = null;
            mainActivity.bgOpacity = null;
            mainActivity.bgEffect = null;
            // Each listener is detached before its stored reference is dropped, because once the
            // field is null this binding has no other way to reach the view.
            this.viewNext.setOnClickListener(null);
            this.viewNext = null;
            this.viewChoosePhoto.setOnClickListener(null);
            this.viewChoosePhoto = null;
            this.viewCanvas.setOnClickListener(null);
            this.viewCanvas = null;
            this.viewActionSave.setOnClickListener(null);
            this.viewActionSave = null;
            this.viewGpuImage.setOnClickListener(null);
            this.viewGpuImage = null;
            this.viewColorHolder.setOnClickListener(null);
            this.viewColorHolder = null;
            this.viewBgGradient.setOnClickListener(null);
            this.viewBgGradient = null;
            this.viewBgOpacity.setOnClickListener(null);
            this.viewBgOpacity = null;
            this.viewBgEffect.setOnClickListener(null);
            this.viewBgEffect = null;
            this.viewEditButton.setOnClickListener(null);
            this.viewEditButton = null;
            this.viewColorButton.setOnClickListener(null);
            this.viewColorButton = null;
            this.viewSizeButton.setOnClickListener(null);
            this.viewSizeButton = null;
            this.viewFontButton.setOnClickListener(null);
            this.viewFontButton = null;
            this.viewLike.setOnClickListener(null);
            this.viewLike = null;
            this.viewFontEngButton.setOnClickListener(null);
            this.viewFontEngButton = null;
            this.viewCopyTxtButton.setOnClickListener(null);
            this.viewCopyTxtButton = null;
            this.viewJustButton.setOnClickListener(null);
            this.viewJustButton = null;
            this.viewShadowButton.setOnClickListener(null);
            this.viewShadowButton = null;
            this.viewEditTxtButton.setOnClickListener(null);
            this.viewEditTxtButton = null;
            this.viewOpacityButton.setOnClickListener(null);
            this.viewOpacityButton = null;
            this.viewBgButton.setOnClickListener(null);
            this.viewBgButton = null;
            this.viewLogoButton.setOnClickListener(null);
            this.viewLogoButton = null;
            this.viewInbox.setOnClickListener(null);
            this.viewInbox = null;
            // Returning here keeps a successful unbind from reaching the throw below.
            return;
        }
        // Reached only when target is already null, meaning unbind() has already run; the activity
        // must call it at most once per binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
