package listeners;

import android.view.View;

import app.speedtest.ui.WifiInfoFragment;
import billing.StoreBilling;

/**
 * The Wi-Fi page's upgrade button (action 16): starts a purchase through the billing service.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final WifiInfoFragment fragment;

    public DispatchClickListener(final WifiInfoFragment fragment, final int action) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        StoreBilling.launchPurchase(fragment.requireActivity());
    }
}
