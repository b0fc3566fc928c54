package network;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.InetAddress;

import app.speedtest.ui.PreferenceStore;
import lagfix.pingboosterremover.mobilegaming.App;

/**
 * Measures round trips to the ping host, a setting, and hands each result to its listener.
 */
public final class Pinger {
    public static final String HOST_KEY = "ping_host";
    public static final String DEFAULT_HOST = "8.8.8.8";
    private static final int TIMEOUT_MS = 2000;

    public final PreferenceStore listener;

    public Pinger(final PreferenceStore listener) {
        this.listener = listener;
    }

    /**
     * One ping; blocks, so it runs off the main thread.
     */
    public final void ping() {
        SharedPreferences settings = App.context.getSharedPreferences(PreferenceStore.PREFERENCES, Context.MODE_PRIVATE);
        try {
            listener.onPing(roundTrip(settings.getString(HOST_KEY, DEFAULT_HOST)));
        } catch (IOException e) {
            listener.onPingFailed(e);
        }
    }

    /**
     * One round trip to the host in whole ms, rounded up, so that a measured ping is never 0.
     */
    public static int roundTrip(final String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        long start = System.nanoTime();
        if (!address.isReachable(TIMEOUT_MS)) {
            throw new IOException(host + " did not answer within " + TIMEOUT_MS + " ms");
        }
        return (int) ((System.nanoTime() - start + 999_999) / 1_000_000);
    }
}
