/*
 * Receives a speed test's completion, error and rate updates, converts rates to Mbit/s, logs them,
 * and posts the UI work to the fragment's activity on the UI thread. The fragment is looked up as
 * owner.fragment on each call. Every UI post is skipped when getActivity returns null, as it does
 * when the fragment is not attached.
 */
package app.speedtest.ui;

import android.app.Activity;
import android.util.Log;

import java.math.BigDecimal;

import com.velvovik.adapters.exchange.rendering.mraid.methods.network.DownloadSpeedTest;

import network.PingTask;
import speed.SpeedReport;
import tasks.DispatchRunnable;

public final class SpeedTestCallback {
    public final DownloadSpeedTest owner;

    /*
     * Constructor
     */

    public SpeedTestCallback(DownloadSpeedTest owner) {
        super();
        this.owner = owner;
    }

    /*
     * Public API
     */

    public final void onCompleted(final SpeedReport rate) {
        // bitRate is in bits per second. Dividing a BigDecimal by 1,000,000 always gives an exact
        // result, so no rounding mode is needed; for example, 25,500,000 gives 25.5.
        final float rateInMbits = (rate.bitRate.divide(BigDecimal.valueOf(1000000L)))
                .floatValue();
        Log.v("speedtest", "[COMPLETED] rate in Mbit/s : " + rateInMbits);

        // Update UI
        Activity activity = owner.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowResultTask(this, rateInMbits));
        }
    }

    public final void onError(int errorType, String errorMessage) {
        String errorKind = null;
        // Codes 1 to 6 map to names that are used only in the log line.
        switch (errorType) {
            case 1:
                errorKind = "INVALID_HTTP_RESPONSE";
                break;
            case 2:
                errorKind = "SOCKET_ERROR";
                break;
            case 3:
                errorKind = "SOCKET_TIMEOUT";
                break;
            case 4:
                errorKind = "CONNECTION_ERROR";
                break;
            case 5:
                errorKind = "MALFORMED_URI";
                break;
            case 6:
                errorKind = "UNSUPPORTED_PROTOCOL";
                break;
            default:
                throw null;
        }

        Log.d("MYTAG", errorKind + " " + errorMessage);

        // Update UI
        Activity activity = owner.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DispatchRunnable(this, 10));
        }
    }

    public final void onRateUpdate(float ratePercent, SpeedReport rate) {
        final float rateInMbits = (rate.bitRate.divide(BigDecimal.valueOf(1000000L))).floatValue();
        // Update UI
        WifiInfoFragment fragment = owner.fragment;
        // Every rate update starts a new thread that runs a ping through the fragment's pinger, so
        // pings repeat as often as updates arrive.
        new Thread(new PingTask(fragment.pinger, 1)).start();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowProgressTask(this, ratePercent, rateInMbits));
        }
    }
}
