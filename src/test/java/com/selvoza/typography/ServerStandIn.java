package com.selvoza.typography;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in of stubs/server once per test run, unless one already answers on its
 * port, and lets the main looper run until an answer has been handled.
 */
public class ServerStandIn {

    private static Process process;

    public static synchronized void start() throws Exception {
        // A server already listening on 8089, from another run or launched by hand, is reused.
        // Being synchronized, concurrent callers start only one process.
        if (process != null || answers())
            return;
        process = new ProcessBuilder("python3", "stubs/server/server.py")
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        // Stops the python process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Waits up to 100 × 100 ms for the port, then returns either way. A server that never
        // comes up surfaces later as an await timeout.
        for (int i = 0; i < 100 && !answers(); i++)
            Thread.sleep(100);
    }

    private static boolean answers() {
        try (Socket socket = new Socket("localhost", 8089)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // That is 200 rounds of 50 ms sleeps, plus the time spent idling.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(50);
        }
        return false;
    }
}
