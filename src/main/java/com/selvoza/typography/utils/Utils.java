/*
 * Static helpers. One converts dp to pixels using the display density. The other two list the font
 * files under the fontper or fonteng asset folders as asset-relative paths, which FontAdapter
 * passes to Typeface.createFromAsset.
 */
package com.selvoza.typography.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static int dpToPx(Context context, int dp){
        // The cast truncates toward zero. For example, 10 dp at density 1.5 gives 15, and 3 dp
        // gives 4.5, which becomes 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static ArrayList<String> getPersianFontPaths(Context c) {
        final ArrayList<String> fontsPath = new ArrayList<>();

        try {
            String[] paths = c.getAssets().list("fontper");
            for (String path : paths) {
                // The asset list returns bare file names, so the folder is prepended to make a
                // path that opens from the assets root.
                fontsPath.add("fontper/" + path);
            }
        } catch (IOException e) {
            // On an IOException the trace is printed and the list is returned as far as it was
            // built, possibly empty but never null.
            e.printStackTrace();
        }

        return fontsPath;
    }

    public static ArrayList<String> getEnglishFontPaths(Context c) {
        final ArrayList<String> fontsPath = new ArrayList<>();

        try {
            String[] paths = c.getAssets().list("fonteng");
            for (String path : paths) {
                fontsPath.add("fonteng/" + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fontsPath;
    }
}
