package app.speedtest.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import billing.StoreBilling;
import billing.SubscriptionState;
import databinding.WifiInfoBinding;
import lagfix.pingboosterremover.mobilegaming.App;
import lagfix.pingboosterremover.mobilegaming.MainActivity;
import lagfix.pingboosterremover.mobilegaming.R;
import network.PingTask;
import network.Pinger;
import speed.SpeedReport;

@RunWith(RobolectricTestRunner.class)
public class WifiInfoFragmentTest {
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws IOException {
        server = ThisMachine.startDownloadServer(300_000);
        ThisMachine.pointSettingsAt("http://127.0.0.1:" + server.getAddress().getPort() + "/file");
    }

    @After
    public void stop() {
        // aMissingViewThrowsNamingIt never builds the activity, so the controller can still be
        // null here.
        if (controller != null) {
            controller.close();
        }
        server.stop(0);
        // The billing state is static, so a SUBSCRIBED set by one test would otherwise carry into
        // the next.
        StoreBilling.setStateForTest(SubscriptionState.NOT_SUBSCRIBED);
    }

    private WifiInfoFragment showWifiPage() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (WifiInfoFragment) ThisMachine.showPage(controller.get(), 1);
    }

    /**
     * Binds a free port and closes it when the try block ends, so the speed test targets a port
     * nothing in this test listens on.
     */
    private void failSpeedTests() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            ThisMachine.pointSettingsAt("http://127.0.0.1:" + closed.getLocalPort() + "/file");
        }
    }

    @Test
    public void bindingTakesTheLayoutsViewsInOrder() {
        WifiInfoFragment fragment = showWifiPage();
        WifiInfoBinding binding = fragment.binding;
        // The root must be the fragment's own view, and each view below must carry the id at the
        // same index of ids.
        assertSame(fragment.requireView(), binding.getRoot());
        View[] views = {binding.upgradeButton, binding.gauge, binding.upgradeIcon, binding.speedPanel, binding.progressBar,
                binding.pingLabel, binding.speedLabel, binding.ssidLabel, binding.statusLabel, binding.titleLabel,
                binding.unitLabel, binding.upgradeLabel};
        int[] ids = {0x7f0a00e5, 0x7f0a01df, 0x7f0a0234, 0x7f0a033f, 0x7f0a0497, 0x7f0a0553, 0x7f0a0556, 0x7f0a0557,
                0x7f0a055d, 0x7f0a0561, 0x7f0a0562, 0x7f0a0568};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], views[i].getId());
        }
    }

    @Test
    public void aMissingViewThrowsNamingIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflates the real layout and then removes the gauge; cloneInContext returns this, so a
        // clone taken from this inflater still goes through the override.
        LayoutInflater withoutGauge = new LayoutInflater(context) {
            @Override
            public LayoutInflater cloneInContext(final Context newContext) {
                return this;
            }

            @Override
            public View inflate(final int resource, final ViewGroup root, final boolean attachToRoot) {
                View view = LayoutInflater.from(context).inflate(resource, root, attachToRoot);
                View gauge = view.findViewById(R.id.gauge);
                ((ViewGroup) gauge.getParent()).removeView(gauge);
                return view;
            }
        };
        // createBinding must fail at once with a message naming the missing view's resource entry.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> new WifiInfoFragment().createBinding(withoutGauge));
        assertEquals("Missing required view with ID: lagfix.pingboosterremover.mobilegaming:id/gauge", e.getMessage());
    }

    @Test
    public void bindViewsAsksForLocationAndShowsSsidAndRangeValues() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // The connection info is set before the page is built, so the SSID shown comes from it.
        shadowOf((WifiManager) App.context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        WifiInfoFragment fragment = showWifiPage();

        // Without the location permission the page asks for ACCESS_FINE_LOCATION with request code
        // 125.
        assertEquals(125, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        // The label shows the SSID as WifiInfo returns it, in quotes.
        assertEquals("\"HomeNet\"", fragment.binding.ssidLabel.getText().toString());
        List<String> drawn = new ArrayList<>();
        // A Canvas that records each drawText call; the gauge must draw its range ends, 0 and 100.
        fragment.binding.gauge.draw(new Canvas() {
            @Override
            public void drawText(final String text, final float x, final float y, final Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("0") && drawn.contains("100"));
    }

    @Test
    public void noPermissionRequestOnceLocationIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        showWifiPage();
        // Once the permission is granted, the page requests nothing.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void upgradeButtonFollowsTheSubscriptionAndAPurchaseStaysUnpaid() {
        WifiInfoBinding binding = showWifiPage().binding;
        // The background resource tells the unsubscribed look (0x7f080169) from the subscribed one
        // (0x7f080168).
        assertEquals(0x7f080169, shadowOf(binding.upgradeButton.getBackground()).getCreatedFromResId());
        assertEquals("Upgrade", binding.upgradeLabel.getText().toString());

        // The click reaches StoreBilling.launchPurchase, which logs under the billing tag and
        // leaves the state NOT_SUBSCRIBED, so after pause and resume the button keeps its
        // unsubscribed background.
        binding.upgradeButton.performClick();
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("billing").get(0).msg.contains("not paid"));
        assertEquals(0x7f080169, shadowOf(binding.upgradeButton.getBackground()).getCreatedFromResId());

        // Only after the state changes does a resume switch the button to the subscribed
        // background and the label to Premium.
        StoreBilling.setStateForTest(SubscriptionState.SUBSCRIBED);
        controller.pause().resume();
        assertEquals(0x7f080168, shadowOf(binding.upgradeButton.getBackground()).getCreatedFromResId());
        assertEquals("Premium", binding.upgradeLabel.getText().toString());
    }

    @Test
    public void speedTestShowsProgressResultAndPings() throws InterruptedException {
        WifiInfoFragment fragment = showWifiPage();
        // Waits for a full bar and a measured ping; the first entry of items is a ping in ms,
        // positive because roundTrip rounds up.
        ThisMachine.waitFor(() -> fragment.binding.progressBar.getProgress() == 100
                && fragment.binding.pingLabel.getText().toString().matches("Ping: \\d+ ms"));
        float mbits = Float.parseFloat(fragment.binding.speedLabel.getText().toString());
        assertTrue(mbits > 0);
        assertTrue(!fragment.items.isEmpty() && (int) fragment.items.get(0) > 0);
        // An empty status label shows no error was reported.
        assertEquals("", fragment.binding.statusLabel.getText().toString());
    }

    @Test
    public void aFailedSpeedTestIsShownAndAFailedPingShowsNoResult() throws Exception {
        failSpeedTests();
        WifiInfoFragment fragment = showWifiPage();
        // A refused download ends in the error path, which sets this text.
        ThisMachine.waitFor(() -> fragment.binding.statusLabel.getText().toString().equals("Speed test failed"));

        App.context.getSharedPreferences(PreferenceStore.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(Pinger.HOST_KEY, "[::zz]").commit();
        // [::zz] is not a valid IPv6 literal, so InetAddress.getByName throws
        // UnknownHostException, an IOException, and Pinger reports a failure; run() does the one
        // ping on the test thread.
        new PingTask(fragment.pinger, 1).run();
        assertEquals("Ping: no result", fragment.binding.pingLabel.getText().toString());
        // A failed ping adds nothing to items.
        assertTrue(fragment.items.isEmpty());
    }

    @Test
    public void callbackRulesForErrorCodesAndRates() throws Exception {
        failSpeedTests();
        WifiInfoFragment fragment = showWifiPage();
        // Waits for the failed run's status so its posts are done, then clears the label so a
        // later empty label proves onError(7) set nothing.
        ThisMachine.waitFor(() -> fragment.binding.statusLabel.length() > 0);
        fragment.binding.statusLabel.setText("");
        SpeedTestCallback callback = new SpeedTestCallback(
                new com.velvovik.adapters.exchange.rendering.mraid.methods.network.DownloadSpeedTest(fragment));

        // Code 7 throws NullPointerException at the call; waitFor(() -> true) then idles the main
        // looper once, so anything posted would have run.
        assertThrows(NullPointerException.class, () -> callback.onError(7, "unknown"));
        ThisMachine.waitFor(() -> true);
        assertEquals("", fragment.binding.statusLabel.getText().toString());

        // 12,500,000 bit/s shows as 12.5, the rate in Mbit/s.
        callback.onCompleted(new SpeedReport(BigDecimal.valueOf(12_500_000L)));
        ThisMachine.waitFor(() -> true);
        assertEquals("12.5", fragment.binding.speedLabel.getText().toString());
    }
}
