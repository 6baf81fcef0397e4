/*
 * Binds the grid and load more button of OnlineGalleryActivity from its layout, and clears both
 * fields again on unbind.
 */
package com.selvoza.typography;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnlineGalleryActivity_ViewBinding implements Unbinder {
  private OnlineGalleryActivity target;

  public OnlineGalleryActivity_ViewBinding(OnlineGalleryActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message.
    target.gallery = Utils.findRequiredViewAsType(source, R.id.galleyGrid, "field 'gallery'", GridView.class);
    target.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'", Button.class);
  }

  @Override
  public void unbind() {
    OnlineGalleryActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gallery = null;
    target.loadMore = null;
  }
}
