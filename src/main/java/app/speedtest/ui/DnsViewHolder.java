/*
 * Holds one row's name and address labels for the DNS list. On a tap, it stores the tapped server
 * as the selected DNS in the owning fragment's view model and closes the dialog.
 */
package app.speedtest.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.ItemCallback;
import lagfix.pingboosterremover.mobilegaming.R;
import network.DnsServer;

public final class DnsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView dnsName;
    public final TextView dnsAddress;


    public final DnsAdapter adapter;

    public DnsViewHolder(final DnsAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        dnsName = view.findViewById(R.id.dnsName);
        dnsAddress = view.findViewById(R.id.dnsAddress);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        // A tap made before the adapter has a listener does nothing.
        final ItemCallback callback = adapter.listener;
        if (callback != null) {
            // The row's adapter position is used directly as the index into DnsServer.servers.
            int position = getAdapterPosition();
            DnsFragment fragment = callback.owner;
            final DnsServer dns = DnsServer.servers.get(position);
            fragment.viewModel.selectedDns.setValue(dns);
            DnsDialog dialog = callback.dialog;
            dialog.dismiss();
        }
    }


}
