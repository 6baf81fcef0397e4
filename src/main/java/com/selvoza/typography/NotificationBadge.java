package com.selvoza.typography;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Badge over the inbox button that shows the unread count, and nothing while it is 0.
 */
public class NotificationBadge extends TextView {

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
        // INVISIBLE, not GONE, so the badge keeps its place in the layout; any other count, even a
        // negative one, shows.
        setVisibility(number == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
