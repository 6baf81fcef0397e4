package com.selvoza.typography;

import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Base of the app's tests: the server stand-in runs, and library statics that outlive
 * Robolectric's reset between tests start fresh: FileProvider's roots (the previous test's data
 * folder) and ButterKnife's click switch (its re-enabling post is lost when a test ends).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Runs once per test class, before any activity is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        ServerStandIn.start();
    }

    @Before
    public void freshProcess() throws Exception {
        // These are private static fields read by name; getDeclaredField throws
        // NoSuchFieldException if the library no longer has them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Setting true lets the first click of this test through even if the previous test ended
        // with clicks switched off.
        enabled.setBoolean(null, true);
    }
}
