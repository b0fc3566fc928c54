package billing;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid:
 * the state is NOT_SUBSCRIBED, and a purchase never goes through. Only a test's own call to
 * {@link #setStateForTest} gives another state.
 */
public final class StoreBilling {
    private static volatile SubscriptionState state = SubscriptionState.NOT_SUBSCRIBED;

    public static SubscriptionState queryState() {
        return state;
    }

    /** Starts the store's purchase flow; the stand-in answers unpaid and returns the state unchanged. */
    public static SubscriptionState launchPurchase(final Activity activity) {
        Log.d("billing", "purchase started from " + activity.getClass().getSimpleName() + ": not paid");
        return state;
    }

    public static void setStateForTest(final SubscriptionState testState) {
        state = testState;
    }
}
