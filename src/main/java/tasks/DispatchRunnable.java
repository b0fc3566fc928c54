package tasks;

import app.speedtest.ui.SpeedTestCallback;
import app.speedtest.ui.WifiInfoFragment;
import lagfix.pingboosterremover.mobilegaming.R;

/**
 * Runs on the UI thread after a speed-test error (action 10): the Wi-Fi page shows the failure.
 */
public final class DispatchRunnable implements Runnable {
    public final SpeedTestCallback callback;

    public DispatchRunnable(final SpeedTestCallback callback, final int action) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        WifiInfoFragment fragment = callback.owner.fragment;
        fragment.binding.statusLabel.setText(R.string.speed_test_failed);
        fragment.binding.progressBar.setProgress(0);
    }
}
