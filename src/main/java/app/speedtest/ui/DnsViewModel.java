/*
 * Holds the DNS screen's state and the chosen server, and applies that choice. When the best_dns
 * preference is on, selectBestDns first replaces the choice with the server that has the lowest
 * positive ping. Then, if a server is chosen, it sets progress 0, starts a background ApplyDnsTask
 * with the server's primary and secondary addresses, saves the server's name under "name dns" in
 * shared preferences, and sets progress 1.
 */
package app.speedtest.ui;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.inmobi.media.ApplyDnsTask;

import lagfix.pingboosterremover.mobilegaming.App;
import lagfix.pingboosterremover.mobilegaming.pinger.DNSService;
import network.DnsServer;

public class DnsViewModel extends ViewModel {
    public final MutableLiveData<ViewState> state;
    public final MutableLiveData<Object> loading = new MutableLiveData<>();
    public final MutableLiveData<Object> error = new MutableLiveData<>();
    public final MutableLiveData<Object> result = new MutableLiveData<>();

    public final MutableLiveData<DnsServer> selectedDns;

    public MutableLiveData<Integer> selectedIndex;

    public DnsViewModel() {
        state = new MutableLiveData<>(IdleState.INSTANCE);
        selectedDns = new MutableLiveData<>();
        selectedIndex = new MutableLiveData<>(0);
    }


    public final void selectBestDns() {
        // With the preference off, the value already in selectedDns, such as one set by a row tap,
        // is applied unchanged.
        if (App.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("best_dns", false)) {
            DnsServer bestDns = null;
            // The first server is taken as-is. A later one replaces it if its ping is above 0 and
            // lower, or if the one taken has no ping above 0, so pings 50, 0, 30 and 0, 0, 30 both
            // pick 30.
            for (DnsServer dns : DnsServer.servers) {
                if (bestDns == null) {
                    bestDns = dns;
                } else {
                    int dnsPingValue = dns.ping.getValue();
                    int bestDnsPingValue = bestDns.ping.getValue();
                    if (dnsPingValue > 0 && (bestDnsPingValue <= 0 || dnsPingValue < bestDnsPingValue)) {
                        bestDns = dns;
                    }
                }
            }
            selectedDns.setValue(bestDns);
        }
        // This is reached with null when best_dns is off and nothing was picked, or when the
        // server list is empty. In that case neither the state nor the preferences change.
        if (selectedDns.getValue() == null) return;
        state.setValue(new ProgressState(0));
        DNSService dnsService = App.dnsService;
        String primaryAddress = selectedDns.getValue().primaryAddress;
        String secondaryAddress = selectedDns.getValue().secondaryAddress;
        // The address pair is read before the thread starts, so a later change to selectedDns does
        // not affect this task.
        new Thread(new ApplyDnsTask(dnsService, primaryAddress, secondaryAddress, 29)).start();
        Context context = App.context.getApplicationContext();
        PreferenceStore store;
        // Load the shared preferences once before storing the chosen DNS name
        synchronized (PreferenceStore.lock) {
            store = PreferenceStoreHolder.instance;
            if (store.preferences == null) {
                PreferenceStore.init(context.getApplicationContext());
            }
        }
        String dnsName = selectedDns.getValue().name;
        store.preferences.edit().putString("name dns", dnsName).apply();
        // Progress 1 is set right after the thread starts, without waiting for the task to finish.
        state.setValue(new ProgressState(1));
    }
}
