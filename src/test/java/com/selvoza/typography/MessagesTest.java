/*
 * Tests the app's message flow with Robolectric. Messages are fetched from TypoGraphy.serverUrl
 * when MainActivity starts or a connectivity broadcast arrives, merged into the local Database,
 * and then shown by MessageActivity and ReadPMActivity. Tests seed the database through store,
 * drive screens with Robolectric controllers, and poll with ServerStandIn.await until background
 * answers land. states and notifications reduce the database and the notification shadow to plain
 * values to assert on. setNetwork decides what the connectivity receiver sees, settle pumps the
 * main looper when the expected outcome is that nothing changes, and serverMessage asks the server
 * directly so counts can be compared before and after an action.
 */
package com.selvoza.typography;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvoza.typography.utils.Database;
import com.selvoza.typography.utils.MessageModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages fetched on start and on a connectivity change, the inbox, and reading, liking and
 * opening a message, against the server stand-in.
 */
public class MessagesTest extends AppTestBase {

    /**
     * The Robolectric application; system services and broadcasts below go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to seed and inspect the messages that the activities read and write.
     */
    private final Database database = new Database(app);

    @Test
    public void startStoresMessagesKeepsReadStateAndShowsBadgeAndNotification() throws Exception {
        // Seeds id 2 as read and id 99 as unread, each titled "old", so the merge can be seen to
        // keep one flag and drop an id the server lacks.
        store(2, 1);
        store(99, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge counts unread messages: after the fetch ids 1, 3 and 4 are unread, giving "3".
        assertTrue(ServerStandIn.await(() -> "3".equals(activity.badge.getText().toString())));
        // Id 99 is gone because the server does not list it, while id 2 keeps its stored read flag
        // of 1.
        assertEquals("1:0 2:1 3:0 4:0", states());
        // The title is replaced by the server's, so only the read flag survives the merge.
        assertEquals("فونت‌های تازه اضافه شد", database.getMessage(2).title);
        // One fetch bringing new messages posts a single notification.
        assertEquals(1, notifications());
    }

    @Test
    public void connectivityBroadcastFetchesOnlyWithConnectedNetwork() throws Exception {
        // A read message whose flag must stay untouched while no fetch happens.
        store(3, 1);
        // A null active network and a disconnected one are each followed by a broadcast; neither
        // may start a fetch.
        setNetwork(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        setNetwork(NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives any wrongly started fetch time to land before checking that nothing changed.
        settle(1500);
        assertEquals("3:1", states());
        assertEquals(0, notifications());

        // Only a connected network makes the receiver fetch.
        setNetwork(NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ServerStandIn.await(() -> database.getAllMessages().size() == 4));
        assertEquals("1:0 2:0 3:1 4:0", states());
        assertEquals(1, notifications());
    }

    @Test
    public void refusedOrUnreachableServerKeepsStoredMessages() throws Exception {
        // Counts the requests the refusing server has answered.
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            // The refusal is carried in the body with HTTP 200, so the app must read the status
            // field and not just the response code.
            byte[] out = "{\"status\":false,\"error\":\"x\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
            asked.incrementAndGet();
        });
        refusing.start();
        // Binds a free port and closes it at once, so the URL points at a port with no listener
        // and the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://localhost:" + socket.getLocalPort() + "/api";
        socket.close();
        setNetwork(NetworkInfo.State.CONNECTED);
        store(2, 1);
        store(99, 0);
        try {
            for (String url : new String[]{"http://localhost:" + refusing.getAddress().getPort() + "/api", closed}) {
                // The app reads this static field for each request, so each round points both
                // fetches at a different server.
                TypoGraphy.serverUrl = url;
                // Both fetches: MainActivity's on start and the receiver's on a connectivity change.
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                // The refusing server is asked twice in the first round; the closed port never answers.
                assertTrue(ServerStandIn.await(() -> asked.get() == 2));
                // In the second round asked is already 2, so the await returns at once; this pause
                // gives the failed connections time to run their callbacks.
                settle(1000);
                // Even id 99, which a successful fetch would drop, is still stored after both
                // failures.
                assertEquals("2:1 99:0", states());
                // Only id 99 is unread, hence "1".
                assertEquals("1", activity.badge.getText().toString());
                assertEquals(0, notifications());
            }
        } finally {
            // Stops at once, with no delay for exchanges still in progress.
            refusing.stop(0);
        }
    }

    @Test
    public void inboxListsMessagesAndMoreOpensOne() throws Exception {
        // Built with an empty database, so the empty-state view must show.
        MessageActivity empty = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.msg_empty.getVisibility());

        // Stored as read before the fetch so that the list holds one read row beside the unread
        // ones.
        store(2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ServerStandIn.await(() -> database.getAllMessages().size() == 4));
        main.findViewById(R.id.inbox).performClick();
        // Builds the inbox from the intent the inbox button started.
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.INVISIBLE, inbox.msg_empty.getVisibility());
        ListView list = inbox.msg_list;
        assertEquals(4, list.getCount());
        // Rows follow id order, so row 0 is unread id 1 and row 1 is read id 2.
        View unread = list.getChildAt(0);
        View read = list.getChildAt(1);
        // Unread titles use colorAccent and read ones use white.
        assertEquals(app.getResources().getColor(R.color.colorAccent), ((TextView) unread.findViewById(R.id.msg_title)).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.white), ((TextView) read.findViewById(R.id.msg_title)).getCurrentTextColor());
        assertEquals(database.getMessage(2).likes + "", ((TextView) read.findViewById(R.id.msg_like_count)).getText().toString());
        assertEquals(database.getMessage(2).views + "", ((TextView) read.findViewById(R.id.msg_view_count)).getText().toString());

        // The row's more button opens ReadPMActivity with the row's id as the "id" extra.
        read.findViewById(R.id.msg_more).performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ReadPMActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("id", 0));
    }

    @Test
    public void readMessageShowsItMarksReadAndServerCountsViewAndLike() throws Exception {
        fetch();
        // The server's counts are taken before opening, so the view and like checks look for an
        // increase rather than fixed numbers.
        JsonObject before = serverMessage(2);
        MessageModel stored = database.getMessage(2);
        ReadPMActivity activity = open(2);
        assertEquals(stored.title, activity.title.getText().toString());
        assertEquals(stored.body, activity.body.getText().toString());
        assertEquals(stored.likes + "", activity.likeCount.getText().toString());
        assertEquals(stored.views + "", activity.viewCount.getText().toString());
        assertEquals("1398/05/12", activity.date.getText().toString());
        // Opening the message marks it read in the database.
        assertEquals(1, database.getMessage(2).read);
        // Opening also reports a view to the server, which is sent in the background.
        assertTrue(ServerStandIn.await(() -> serverMessage(2).get("view").getAsInt() > before.get("view").getAsInt()));
        // The image is loaded asynchronously, so the test polls for it.
        assertTrue(ServerStandIn.await(() -> activity.img.getDrawable() != null));

        // Message 2 has a link title, so the link button shows, and tapping it starts an intent
        // carrying the link.
        assertEquals(View.VISIBLE, activity.link.getVisibility());
        activity.link.performClick();
        assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());

        // Liking shows a toast at once, and the server's like count rises later.
        activity.likeBtn.performClick();
        assertEquals("شما این پیام را لایک کردید", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerStandIn.await(() -> serverMessage(2).get("like").getAsInt() > before.get("like").getAsInt()));
    }

    @Test
    public void linkButtonHiddenWithoutTitleAndFullLinkKept() throws Exception {
        fetch();
        // Message 1 has no link title, so its button stays hidden.
        assertEquals(View.INVISIBLE, open(1).link.getVisibility());
        ReadPMActivity activity = open(3);
        activity.link.performClick();
        // The started intent carries the whole link, path included.
        assertEquals("http://example.com/gallery", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Saves a minimal model with only id and title; the read flag is passed separately because the
     * database stores it apart from the model.
     */
    private void store(int id, int read) {
        MessageModel model = new MessageModel();
        model.id = id;
        model.title = "old";
        database.saveMessageWithRead(model, read);
    }

    // "id:read" of every stored message, in stored order.
    private String states() {
        ArrayList<String> out = new ArrayList<>();
        for (MessageModel m : database.getAllMessages())
            out.add(m.id + ":" + m.read);
        return String.join(" ", out);
    }

    /**
     * Counts every notification posted so far, as recorded by the NotificationManager shadow.
     */
    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /**
     * Null clears the active network; otherwise a Wi-Fi NetworkInfo is installed whose detailed
     * state is CONNECTED or DISCONNECTED to match the given state.
     */
    private void setNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    // Lets answers arrive and their callbacks run when nothing visible is meant to change.
    private void settle(long millis) throws Exception {
        // Idles the looper and sleeps 50 ms per round; 1500 ms gives 30 rounds.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs callbacks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches through the receiver path and waits until the four server messages are stored.
     */
    private void fetch() throws Exception {
        setNetwork(NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ServerStandIn.await(() -> database.getAllMessages().size() == 4));
    }

    /**
     * Opens the reader with the message id in the "id" extra, as the inbox does.
     */
    private ReadPMActivity open(int id) {
        return Robolectric.buildActivity(ReadPMActivity.class, new Intent(app, ReadPMActivity.class).putExtra("id", id)).setup().get();
    }

    // The message as the server stand-in answers it now, asked directly, not through the app.
    private static JsonObject serverMessage(int id) throws Exception {
        // setDoOutput makes this a POST carrying a form field named data, which holds a getMessage
        // request for up to 100 messages from offset 0.
        HttpURLConnection connection = (HttpURLConnection) new URL(TypoGraphy.serverUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode("{\"action\":\"getMessage\",\"limit\":100,\"offset\":0}", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Scans the answer's data array for the message with the wanted id.
            for (JsonElement m : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data"))
                if (m.getAsJsonObject().get("id").getAsInt() == id)
                    return m.getAsJsonObject();
        }
        // An id the server does not list fails the test.
        throw new AssertionError("no message " + id);
    }
}
