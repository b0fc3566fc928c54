/*
 * Exercises the DNS page, the pager's first page, under Robolectric. Setup points every server at
 * a loopback pair, seeds the cached pings, resets the preference holder and builds MainActivity.
 * The tests then drive the chooser dialog, Apply with no selection, the settings switch that picks
 * the fastest server, and the VPN consent and service start. DnsServer.servers is a static list
 * whose addresses and pings outlive each test, so setup rewrites them every time.
 */
package app.speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import lagfix.pingboosterremover.mobilegaming.App;
import lagfix.pingboosterremover.mobilegaming.MainActivity;
import lagfix.pingboosterremover.mobilegaming.R;
import lagfix.pingboosterremover.mobilegaming.pinger.DNSService;
import network.DnsServer;

@RunWith(RobolectricTestRunner.class)
public class DnsPageTest {
    private ActivityController<MainActivity> controller;
    private DnsFragment fragment;
    private SharedPreferences preferences;

    @Before
    public void showDnsPage() {
        ThisMachine.pointSettingsAt("http://127.0.0.1:1/file");
        // Servers 0 and 2 count as measured (50 and 30 ms) and the rest as unmeasured, so the
        // lowest positive ping is server 2's 30.
        int[] pings = {50, 0, 30, 0, 0};
        for (int i = 0; i < pings.length; i++) {
            DnsServer.servers.get(i).ping.setValue(pings[i]);
        }
        // This static holder outlives each test, so it is reset before the activity is built.
        PreferenceStoreHolder.instance.preferences = null;
        preferences = App.context.getSharedPreferences(PreferenceStore.PREFERENCES, Context.MODE_PRIVATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (DnsFragment) ThisMachine.showPage(controller.get(), 0);
    }

    @After
    public void close() {
        controller.close();
    }

    private String text(final int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void dialogListsTheServersMeasuresTheirPingsAndARowClickSelects() throws InterruptedException {
        // The looper is idled so any work the click posted runs before the dialog is looked up.
        fragment.requireView().findViewById(R.id.chooseDns).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DnsDialog dialog = (DnsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.dnsList);
        // All five rows are laid out, so the child count equals the server count and row i is
        // server i.
        assertEquals(DnsServer.servers.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            DnsViewHolder row = (DnsViewHolder) list.getChildViewHolder(list.getChildAt(i));
            assertEquals(DnsServer.servers.get(i).name, row.dnsName.getText().toString());
            assertEquals("127.0.0." + (2 * i + 1) + ", 127.0.0." + (2 * i + 2), row.dnsAddress.getText().toString());
        }
        // The bound below 50 proves server 0's seeded 50 was replaced by a fresh loopback
        // measurement, and the bound above 0 proves each unmeasured 0 was replaced too.
        ThisMachine.waitFor(() -> DnsServer.servers.stream().allMatch(dns -> dns.ping.getValue() > 0 && dns.ping.getValue() < 50));

        // Row 3 is OpenDNS; its click must select it, close the dialog and name it on the page.
        list.getChildAt(3).performClick();
        assertSame(DnsServer.servers.get(3), fragment.viewModel.selectedDns.getValue());
        assertFalse(dialog.isShowing());
        assertEquals("OpenDNS", text(R.id.selectedDns));
    }

    @Test
    public void applyWithNothingSelectedChangesNothing() {
        // With no server selected, Apply must leave the state idle, save no name and start no
        // consent activity.
        fragment.requireView().findViewById(R.id.applyDns).performClick();
        assertSame(IdleState.INSTANCE, fragment.viewModel.state.getValue());
        assertEquals("Not applied", text(R.id.dnsState));
        assertNull(preferences.getString("name dns", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSettingsSwitchMakesApplyPickTheLowestPositivePing() {
        Switch bestDns = ThisMachine.showPage(controller.get(), 2).requireView().findViewById(R.id.bestDns);
        bestDns.performClick();
        assertTrue(preferences.getBoolean("best_dns", false));
        ThisMachine.showPage(controller.get(), 0);

        List<Object> states = new ArrayList<>();
        // observeForever delivers the current value at once, so states[0] is the state before the
        // click and the two ProgressState entries after it are the apply's steps 0 and 1.
        fragment.viewModel.state.observeForever(states::add);
        fragment.requireView().findViewById(R.id.applyDns).performClick();

        // With best_dns on, Apply skips the zero pings and picks server 2, Quad9, whose 30 beats
        // server 0's 50.
        assertSame(DnsServer.servers.get(2), fragment.viewModel.selectedDns.getValue());
        assertEquals(3, states.size());
        assertEquals(0, ((ProgressState) states.get(1)).progress);
        assertEquals(1, ((ProgressState) states.get(2)).progress);
        assertEquals("Applied", text(R.id.dnsState));
        assertEquals("Quad9", preferences.getString("name dns", null));

        // An unmeasured first server gives way to the fastest measured one.
        DnsServer.servers.get(0).ping.setValue(0);
        fragment.requireView().findViewById(R.id.applyDns).performClick();
        assertSame(DnsServer.servers.get(2), fragment.viewModel.selectedDns.getValue());
    }

    /**
     * Polls through waitFor and keeps the first non-null intent in a one-slot array, since a
     * lambda cannot assign a local; each poll takes one intent off Robolectric's queue.
     */
    private static Intent waitForStart(final Supplier<Intent> next) throws InterruptedException {
        Intent[] started = new Intent[1];
        ThisMachine.waitFor(() -> (started[0] = next.get()) != null);
        return started[0];
    }

    @Test
    public void applyAsksForVpnConsentThenStartsTheVpnWithThePair() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        fragment.viewModel.selectedDns.setValue(DnsServer.servers.get(1));
        fragment.requireView().findViewById(R.id.applyDns).performClick();
        // VpnService.prepare answers with a consent intent here, so setDns starts it as a new task
        // and returns without starting the service.
        Intent consent = waitForStart(app::getNextStartedActivity);
        assertTrue((consent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(app.getNextStartedService());

        ShadowVpnService.setPrepareResult(null);
        fragment.requireView().findViewById(R.id.applyDns).performClick();
        Intent service = waitForStart(app::getNextStartedService);
        assertEquals("127.0.0.3", service.getStringExtra("primary"));
        assertEquals("127.0.0.4", service.getStringExtra("secondary"));
        // The VPN Builder refuses loopback DNS servers, and the service then stops.
        DNSService dnsService = Robolectric.buildService(DNSService.class, service).create().startCommand(0, 1).get();
        // The catch left tunnel null, so onStartCommand took its stopSelf branch and answered
        // START_NOT_STICKY.
        assertNull(dnsService.tunnel);
        assertTrue(shadowOf(dnsService).isStoppedBySelf());
    }
}
