package com.selvoza.typography;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets Calligraphy's default font and reads the server address from the
 * server_url setting.
 */
public class TypoGraphy extends Application {

    /**
     * Address every screen posts its requests to.
     */
    public static String serverUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so screens find serverUrl set.
        serverUrl = getString(R.string.server_url);
        // The font path is relative to assets; the fontPath attribute lets single views choose
        // another.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/iran.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
