/*
 * Assigns MessageActivity's two list-screen views from the given root and clears them again in
 * unbind(); neither view gets a listener here.
 */
package com.selvoza.typography;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;

    public MessageActivity_ViewBinding(MessageActivity messageActivity, View view) {
        this.target = messageActivity;
        messageActivity.msg_empty = Utils.findRequiredViewAsType(view, R.id.msg_empty, "field 'msg_empty'", LinearLayout.class);
        messageActivity.msg_list = Utils.findRequiredViewAsType(view, R.id.msg_list, "field 'msg_list'", ListView.class);
    }

    @Override
    public void unbind() {
        MessageActivity messageActivity = this.target;
        if (messageActivity != null) {
            this.target = null;
            messageActivity.msg_empty = null;
            messageActivity.msg_list = null;
            return;
        }
        // A second unbind() finds target already null and throws, so each binding can be cleared
        // only once.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
