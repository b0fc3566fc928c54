/*
 * Binds each entry of the shared DnsServer.servers list, by position, to a row inflated from
 * item_dns that shows the server's name and both of its addresses. Each view holder is built with
 * this adapter.
 */
package app.speedtest.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.ItemCallback;
import lagfix.pingboosterremover.mobilegaming.R;
import network.DnsServer;

/**
 * Lists DnsServer.servers in order; a row click goes to {@code listener}.
 */
public final class DnsAdapter extends RecyclerView.Adapter<DnsViewHolder> {
    public ItemCallback listener;

    @Override
    public DnsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dns, parent, false);
        return new DnsViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final DnsViewHolder holder, final int position) {
        DnsServer dns = DnsServer.servers.get(position);
        holder.dnsName.setText(dns.name);
        // Both addresses share one line, joined by a comma and a space.
        holder.dnsAddress.setText(dns.primaryAddress + ", " + dns.secondaryAddress);
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on every call, so the row count follows that list
        // as it stands when the RecyclerView asks.
        return DnsServer.servers.size();
    }
}
