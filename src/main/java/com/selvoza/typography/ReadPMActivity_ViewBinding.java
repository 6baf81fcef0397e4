/*
 * Binds the eight views that ReadPMActivity uses to show a message from its layout, and unbind
 * nulls the same eight fields.
 */
package com.selvoza.typography;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReadPMActivity_ViewBinding implements Unbinder {
  private ReadPMActivity target;

  /**
   * Views are looked up in source by id. A missing id or a view of another type throws, with the
   * field description in the message, so the layout must define all eight ids with these types.
   */
  public ReadPMActivity_ViewBinding(ReadPMActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'title'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.msg_like_btn, "field 'likeBtn'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.msg_like_count, "field 'likeCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.msg_view_count, "field 'viewCount'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.msg_img, "field 'img'", ImageView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.msg_body, "field 'body'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.msg_link, "field 'link'", Button.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.msg_date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadPMActivity target = this.target;
    // target is nulled on the first unbind, so calling unbind twice throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views bound in the constructor.
    target.title = null;
    target.likeBtn = null;
    target.likeCount = null;
    target.viewCount = null;
    target.img = null;
    target.body = null;
    target.link = null;
    target.date = null;
  }
}
