/*
 * Carries one progress report to the Wi-Fi page's views: the gauge and speed label get the rate in
 * Mbit/s, and the progress bar gets the percent. It reaches the page through
 * callback.owner.fragment, so it must run on the UI thread while that page's binding exists.
 */
package app.speedtest.ui;

import lagfix.pingboosterremover.mobilegaming.R;

/**
 * Runs on the UI thread for each speed-test progress report: moves the gauge and the progress bar.
 */
public final class ShowProgressTask implements Runnable {
    public final SpeedTestCallback callback;
    public final float ratePercent;
    public final float rateInMbits;

    public ShowProgressTask(final SpeedTestCallback callback, final float ratePercent, final float rateInMbits) {
        this.callback = callback;
        this.ratePercent = ratePercent;
        this.rateInMbits = rateInMbits;
    }

    @Override
    public final void run() {
        WifiInfoFragment fragment = callback.owner.fragment;
        fragment.binding.gauge.setValue(rateInMbits);
        // The cast truncates the percent, so 99.9 shows as 99.
        fragment.binding.progressBar.setProgress((int) ratePercent);
        fragment.binding.speedLabel.setText(fragment.binding.speedLabel.getContext().getString(R.string.speed_value, rateInMbits));
    }
}
