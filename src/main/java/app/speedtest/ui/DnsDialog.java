/*
 * Shows the DNS server list in a dialog tied to a DnsFragment. Each time the dialog starts, it
 * measures every server's round trip on a new background thread. Row clicks go to an ItemCallback
 * that holds both the page and this dialog. Results reach the UI only through each server's ping
 * value, posted from that thread.
 */
package app.speedtest.ui;

import android.app.Dialog;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import callbacks.ItemCallback;
import lagfix.pingboosterremover.mobilegaming.R;
import network.DnsServer;
import network.Pinger;

/**
 * The DNS server list. When it opens, each server's ping is measured off the main thread.
 */
public final class DnsDialog extends Dialog {
    public DnsDialog(final DnsFragment fragment) {
        super(fragment.requireContext());
        setContentView(R.layout.dialog_dns);
        DnsAdapter adapter = new DnsAdapter();
        // The callback is given both the owning page and this dialog.
        adapter.listener = new ItemCallback(fragment, this);
        RecyclerView list = findViewById(R.id.dnsList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pinging blocks, so it runs on a thread of its own. Each start spawns another thread, so
        // reopening the dialog measures the whole list again.
        new Thread(DnsDialog::measurePings).start();
    }

    private static void measurePings() {
        for (DnsServer dns : DnsServer.servers) {
            try {
                // postValue is needed because this is not the main thread. Only the primary
                // address is measured.
                dns.ping.postValue(Pinger.roundTrip(dns.primaryAddress));
            } catch (IOException e) {
                // A failing server is logged and skipped, so its ping value keeps what it held,
                // and the loop moves on to the next server.
                Log.d("MYTAG", "Ping error: " + dns.name + " " + e);
            }
        }
    }
}
