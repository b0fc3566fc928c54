package util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import billing.StoreBilling;
import billing.SubscriptionState;

public final class Utils {
    /**
     * Finds the view with this id among the root's children and their descendants, or null.
     */
    public static View findChildViewById(final int id, final View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static SubscriptionState subscriptionState() {
        return StoreBilling.queryState();
    }
}
