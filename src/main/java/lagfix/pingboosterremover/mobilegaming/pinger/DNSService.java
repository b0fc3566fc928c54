package lagfix.pingboosterremover.mobilegaming.pinger;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

import lagfix.pingboosterremover.mobilegaming.App;

/**
 * Applies a DNS pair through Android's VpnService: the VPN that it establishes names the two
 * servers as its DNS servers. Android asks the user's consent to a VPN first.
 */
public class DNSService extends VpnService {
    static final String EXTRA_PRIMARY = "primary";
    static final String EXTRA_SECONDARY = "secondary";

    /** The VPN's interface while it stands. */
    public ParcelFileDescriptor tunnel;

    /**
     * Without the user's consent, asks for it and applies nothing: the next apply, once it is
     * given, goes through. With it, starts the service with the pair.
     */
    public void setDns(final String primaryAddress, final String secondaryAddress) {
        Context context = App.context;
        Intent consent = VpnService.prepare(context);
        if (consent != null) {
            context.startActivity(consent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        context.startService(new Intent(context, DNSService.class)
                .putExtra(EXTRA_PRIMARY, primaryAddress)
                .putExtra(EXTRA_SECONDARY, secondaryAddress));
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        String primaryAddress = intent.getStringExtra(EXTRA_PRIMARY);
        String secondaryAddress = intent.getStringExtra(EXTRA_SECONDARY);
        try {
            if (tunnel != null) {
                tunnel.close();
            }
            tunnel = new Builder()
                    .setSession(primaryAddress + ", " + secondaryAddress)
                    .addAddress(InetAddress.getByName("10.0.0.2"), 32)
                    .addDnsServer(InetAddress.getByName(primaryAddress))
                    .addDnsServer(InetAddress.getByName(secondaryAddress))
                    .establish();
        } catch (IOException | IllegalArgumentException e) {
            // The Builder refuses loopback and other addresses that cannot serve as a VPN's DNS.
            Log.d("MYTAG", "DNS not applied: " + e);
            tunnel = null;
        }
        if (tunnel == null) {
            // Also when establish() answers null: the app is not the prepared VPN.
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }
}
