package com.quaronia.quaronia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.quaronia.quaronia.Utilization.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;

/** Shared steps of the tests: the stand-in server, waiting on the main looper, the phone's network. */
final class Harness {
    /**
     * The JVM resolves host names from this file, so rewriting it changes what later lookups find.
     * BASE_HOSTS is read once, at class load, and restored for each test.
     */
    static final Path HOSTS = Path.of(System.getProperty("jdk.net.hosts.file"));
    static final String BASE_HOSTS = read(HOSTS);

    private Harness() {
    }

    /** The running stand-in, emptied, with the host names of the stubs/hosts file. */
    static StandInServer server() {
        try {
            // Delete before writing: holdLookup may leave a pipe here, and writing to a pipe with
            // no reader would block.
            Files.deleteIfExists(HOSTS);
            Files.writeString(HOSTS, BASE_HOSTS);
            StandInServer server = StandInServer.start();
            server.reset();
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes these host names resolve too, e.g. the name an internet check looks up. */
    static void resolve(String... names) throws Exception {
        Files.writeString(HOSTS, BASE_HOSTS + "127.0.0.1 " + String.join(" ", names) + "\n");
    }

    /**
     * Holds name lookups (the hosts file becomes a pipe), runs start, and returns the thread of the
     * given class held in one, e.g. a page's internet check.
     */
    static Thread holdLookup(Class<?> page, Runnable start) throws Exception {
        Files.delete(HOSTS);
        // Needs mkfifo on the PATH. A lookup that opens the pipe blocks until a writer appears.
        new ProcessBuilder("mkfifo", HOSTS.toString()).start().waitFor();
        start.run();
        Thread[] held = new Thread[1];
        // anyMatch stops at the first match, so held[0] is left pointing at the matching thread.
        // The "$" keeps this to the page's inner or anonymous classes.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> {
            String stack = Arrays.toString(e.getValue());
            held[0] = e.getKey();
            return stack.contains(page.getName() + "$") && stack.contains("InetAddress");
        }));
        return held[0];
    }

    /** Lets the held lookup go on (these names resolve too) and returns what its thread then throws. */
    static List<Throwable> release(Thread held, String... names) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // The handler is set before the lookup is released, so whatever the thread throws
        // afterwards is collected.
        held.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        // Writing to the pipe unblocks the held reader, which sees these names.
        Files.writeString(HOSTS, BASE_HOSTS + "127.0.0.1 " + String.join(" ", names) + "\n");
        // Gives up after 10 s even if the thread is still alive.
        held.join(10000);
        // Replaces the pipe with a regular file again, so later lookups do not block.
        Files.delete(HOSTS);
        Files.writeString(HOSTS, BASE_HOSTS);
        return thrown;
    }

    static common prefs() {
        return new common(RuntimeEnvironment.getApplication());
    }

    /** A logged-in user in prefs, known to the stand-in. */
    static void login(StandInServer server, String email, String password) {
        server.addUser(email, password, "9876543210");
        common prefs = prefs();
        prefs.set_sr("usr_email", email);
        prefs.set_sr("usr_password", password);
        prefs.set_sr("usr_id", server.users.get(email).id);
        prefs.set_sr("usr_number", "9876543210");
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round idles the main looper, then sleeps 20 ms so
        // background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the latest dialog shown, or "" when none shows one. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        // A dialog that is no longer showing counts as none, so a dismissed message cannot satisfy
        // a wait.
        return message == null || !dialog.isShowing() ? "" : message.getText().toString();
    }

    static void waitForDialog(String text) {
        waitFor(() -> dialogText().contains(text));
    }

    static void ssid(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String read(Path path) {
        try {
            return Files.readString(path);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
