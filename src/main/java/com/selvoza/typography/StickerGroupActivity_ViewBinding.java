/*
 * ButterKnife binding for StickerGroupActivity. It fills the grid and load more button fields by
 * id, and unbind clears them once; a second call throws.
 */
package com.selvoza.typography;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StickerGroupActivity_ViewBinding implements Unbinder {
    private StickerGroupActivity target;

    public StickerGroupActivity_ViewBinding(StickerGroupActivity target, View source) {
        this.target = target;

        target.gridView = Utils.findRequiredViewAsType(source, R.id.imageGrid, "field 'gridView'", GridView.class);
        target.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'", Button.class);
    }

    @Override
    public void unbind() {
        StickerGroupActivity target = this.target;
        // Clearing the target first makes a repeated unbind fail at once instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.loadMore = null;
    }
}
