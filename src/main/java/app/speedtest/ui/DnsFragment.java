/*
 * Builds the DNS page from fragment_dns and keeps two labels in step with a DnsViewModel. One
 * label shows the chosen server's name and the other how applying it goes. One button opens
 * DnsDialog with this fragment as its owner, and the other asks the view model to select the best
 * server.
 */
package app.speedtest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import lagfix.pingboosterremover.mobilegaming.R;

/**
 * The DNS changer page: shows the selected server and how applying it goes, opens the server
 * list and applies the choice.
 */
public final class DnsFragment extends Fragment {
    public DnsViewModel viewModel;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dns, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Passing this fragment to ViewModelProvider scopes the view model to the fragment, so the
        // view model outlives a recreated view.
        viewModel = new ViewModelProvider(this).get(DnsViewModel.class);
        TextView selected = view.findViewById(R.id.selectedDns);
        TextView stateLabel = view.findViewById(R.id.dnsState);
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed.
        // A null selection shows the no_dns text.
        viewModel.selectedDns.observe(getViewLifecycleOwner(), dns ->
                selected.setText(dns == null ? getString(R.string.no_dns) : dns.name));
        // A state that is not a ProgressState reads as idle. A ProgressState with progress 0 reads
        // as applying, and any other progress reads as applied.
        viewModel.state.observe(getViewLifecycleOwner(), state -> stateLabel.setText(!(state instanceof ProgressState)
                ? R.string.dns_idle
                : ((ProgressState) state).progress == 0 ? R.string.dns_applying : R.string.dns_applied));
        view.findViewById(R.id.chooseDns).setOnClickListener(v -> new DnsDialog(this).show());
        view.findViewById(R.id.applyDns).setOnClickListener(v -> viewModel.selectBestDns());
    }
}
