package app.speedtest.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.sun.net.httpserver.HttpServer;
import com.velvovik.adapters.exchange.rendering.mraid.methods.network.DownloadSpeedTest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import lagfix.pingboosterremover.mobilegaming.App;
import lagfix.pingboosterremover.mobilegaming.MainActivity;
import lagfix.pingboosterremover.mobilegaming.R;
import network.DnsServer;
import network.Pinger;

/**
 * Points the app's settings at this machine, serves the speed-test download on 127.0.0.1, and
 * drives the app's pager and main looper for the tests and the start command.
 */
public final class ThisMachine {
    /** Starts an HTTP server on 127.0.0.1 whose every path answers with {@code size} bytes. */
    public static HttpServer startDownloadServer(final int size) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, size);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[size]);
            }
        });
        server.start();
        return server;
    }

    /** The speed test downloads from url, pings go to 127.0.0.1, DNS servers are 127.0.0.x. */
    public static void pointSettingsAt(final String url) {
        App.context.getSharedPreferences(PreferenceStore.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(DownloadSpeedTest.URL_KEY, url)
                .putString(Pinger.HOST_KEY, "127.0.0.1")
                .commit();
        for (int i = 0; i < DnsServer.servers.size(); i++) {
            DnsServer dns = DnsServer.servers.get(i);
            dns.primaryAddress = "127.0.0." + (2 * i + 1);
            dns.secondaryAddress = "127.0.0." + (2 * i + 2);
        }
    }

    /** Turns the pager to the page and returns its fragment. */
    public static Fragment showPage(final MainActivity activity, final int position) {
        ViewPager2 pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not met within 10 s");
    }
}
