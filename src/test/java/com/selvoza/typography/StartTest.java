package com.selvoza.typography;

import android.app.AlertDialog;
import android.view.View;

import com.selvoza.typography.utils.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen starts with the welcome dialog once, the hint hand and the badge with the
 * server's unread count.
 */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsWelcomeHintAndUnreadBadge() throws Exception {
        // setup() takes the activity through create, start and resume, so the welcome dialog and
        // the badge request are already under way.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals(View.VISIBLE, activity.choose_photo.getVisibility());
        assertEquals(View.GONE, activity.action_save.getVisibility());

        // Idles the main looper for up to ten seconds until the badge shows.
        assertTrue(ServerStandIn.await(() -> activity.badge.getVisibility() == View.VISIBLE));
        // The hint hand hides itself when its animation ends.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.touchImage.getVisibility());
        // The badge must show exactly the count the app's Database holds.
        assertEquals(String.valueOf(new Database(activity).getUnreadCount()), activity.badge.getText().toString());
        assertTrue(new Database(activity).getUnreadCount() > 0);
    }

    @Test
    public void welcomeShowsOnlyOnFirstLaunch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the latest dialog makes the null at the end prove that the second launch opened
        // none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
