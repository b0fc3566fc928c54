/*
 * Holds the views of the Wi-Fi page so that other code can use them without lookups. Every field
 * is final and is set once in the constructor. getRoot returns the LinearLayout that
 * BaseFragment.onCreateView hands back as the page's view. ShowProgressTask writes to gauge,
 * progressBar and speedLabel, and PreferenceStore writes ping results to pingLabel.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import lagfix.pingboosterremover.mobilegaming.GaugeView;

/**
 * The views of the Wi-Fi page (layout fragment_wifi_info), as WifiInfoFragment.createBinding finds
 * them.
 */
public final class WifiInfoBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RelativeLayout upgradeButton;
    /**
     * ShowProgressTask sets it to the current rate in Mbit/s.
     */
    public final GaugeView gauge;
    public final ImageView upgradeIcon;
    public final LinearLayout speedPanel;
    /**
     * ShowProgressTask sets it to the whole-number percent of the download.
     */
    public final ContentLoadingProgressBar progressBar;
    /**
     * PreferenceStore.show sets it on the UI thread, either to a round trip in ms or to the
     * ping_none text after a failure.
     */
    public final TextView pingLabel;
    public final TextView speedLabel;
    public final TextView ssidLabel;
    public final TextView statusLabel;
    public final TextView titleLabel;
    public final TextView unitLabel;
    public final TextView upgradeLabel;

    /**
     * The constructor only stores its arguments, so the caller must pass views taken from the same
     * inflated layout.
     */
    public WifiInfoBinding(final LinearLayout rootView, final RelativeLayout upgradeButton, final GaugeView gauge,
                           final ImageView upgradeIcon, final LinearLayout speedPanel,
                           final ContentLoadingProgressBar progressBar, final TextView pingLabel,
                           final TextView speedLabel, final TextView ssidLabel, final TextView statusLabel,
                           final TextView titleLabel, final TextView unitLabel, final TextView upgradeLabel) {
        this.rootView = rootView;
        this.upgradeButton = upgradeButton;
        this.gauge = gauge;
        this.upgradeIcon = upgradeIcon;
        this.speedPanel = speedPanel;
        this.progressBar = progressBar;
        this.pingLabel = pingLabel;
        this.speedLabel = speedLabel;
        this.ssidLabel = ssidLabel;
        this.statusLabel = statusLabel;
        this.titleLabel = titleLabel;
        this.unitLabel = unitLabel;
        this.upgradeLabel = upgradeLabel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
