/*
 * Shows fragment_settings and ties its single switch to the boolean best_dns in the app's
 * preferences file. The switch starts from the stored value, which defaults to false, and every
 * toggle is written back at once.
 */
package app.speedtest.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import lagfix.pingboosterremover.mobilegaming.R;

/**
 * The settings page: one switch, {@code best_dns}, that makes applying a DNS pick the fastest server.
 */
public final class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The file is opened by name here, so this page does not depend on PreferenceStoreHolder
        // having been filled.
        SharedPreferences preferences = requireContext().getSharedPreferences(PreferenceStore.PREFERENCES, Context.MODE_PRIVATE);
        Switch bestDns = view.findViewById(R.id.bestDns);
        bestDns.setChecked(preferences.getBoolean("best_dns", false));
        // apply writes in the background, so toggling does not block the main thread.
        bestDns.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean("best_dns", checked).apply());
    }
}
