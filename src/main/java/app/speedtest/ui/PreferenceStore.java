package app.speedtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import lagfix.pingboosterremover.mobilegaming.R;

/**
 * The app's preferences (the shared instance is PreferenceStoreHolder.instance, filled by
 * {@link #init}) and, made with the Wi-Fi page, the listener of that page's Pinger.
 */
public final class PreferenceStore {
    /** The preferences file that holds the app's settings. */
    public static final String PREFERENCES = "preferences";
    public static final Object lock = new Object();

    public SharedPreferences preferences;
    public final WifiInfoFragment fragment;

    PreferenceStore() {
        this(null);
    }

    public PreferenceStore(final WifiInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static void init(final Context context) {
        PreferenceStoreHolder.instance.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Called on the Pinger's thread with one round trip in ms. */
    public final void onPing(final int millis) {
        fragment.items.add(millis);
        show(R.string.ping_value, millis);
    }

    public final void onPingFailed(final IOException e) {
        Log.d("MYTAG", "Ping error: " + e);
        show(R.string.ping_none);
    }

    private void show(final int text, final Object... formatArgs) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> fragment.binding.pingLabel.setText(activity.getString(text, formatArgs)));
        }
    }
}
