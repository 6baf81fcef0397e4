package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the Pushe push-notification service. There is no push service here, so
 * initialize does nothing.
 */
public class Pushe {

    public static void initialize(Context context, boolean showGooglePlayDialog) {
    }
}
