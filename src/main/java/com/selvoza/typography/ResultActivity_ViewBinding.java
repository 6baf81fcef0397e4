/*
 * ButterKnife binding for ResultActivity. It finds the canvas, both image holders, the share
 * button and the save container by id. It sends clicks on the share, save and sticker views to the
 * matching activity methods. unbind clears those fields and listeners once; a second call throws.
 */
package com.selvoza.typography;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResultActivity_ViewBinding implements Unbinder {
    private ResultActivity target;

    private View saveButtonView;
    private View shareButtonView;
    private View stickerButtonView;

    public ResultActivity_ViewBinding(final ResultActivity target, View source) {
        this.target = target;

        View view;
        target.canvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'canvas'", FrameLayout.class);
        target.backgroung = Utils.findRequiredViewAsType(source, R.id.background_holder, "field 'backgroung'", ImageView.class);
        target.foreground = Utils.findRequiredViewAsType(source, R.id.foreground_holder, "field 'foreground'", ImageView.class);
        // This view fills a field and also carries a click handler, so it is looked up once, then
        // cast and kept for unbind.
        view = Utils.findRequiredView(source, R.id.action_share, "field 'sharebtn' and method 'onShareClicked'");
        target.sharebtn = Utils.castView(view, R.id.action_share, "field 'sharebtn'", Button.class);
        shareButtonView = view;
        // DebouncingOnClickListener ignores a click that arrives before the one just handled has
        // finished, so a quick double tap starts one save, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClicked();
            }
        });
        target.saveContainer = Utils.findRequiredViewAsType(source, R.id.saveContainer, "field 'saveContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.action_save, "method 'onSaveClicked'");
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_sticker, "method 'onSendStickyClicked'");
        stickerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendStickyClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ResultActivity target = this.target;
        // The target is cleared first, so a repeated call fails here instead of clearing views a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.canvas = null;
        target.backgroung = null;
        target.foreground = null;
        target.sharebtn = null;
        target.saveContainer = null;

        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        stickerButtonView.setOnClickListener(null);
        stickerButtonView = null;
    }
}
