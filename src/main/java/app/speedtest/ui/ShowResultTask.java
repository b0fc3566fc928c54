package app.speedtest.ui;

/**
 * Runs on the UI thread when the speed test completes: shows the final rate in Mbit/s.
 */
public final class ShowResultTask implements Runnable {
    public final SpeedTestCallback callback;
    public final float rateInMbits;

    public ShowResultTask(final SpeedTestCallback callback, final float rateInMbits) {
        this.callback = callback;
        this.rateInMbits = rateInMbits;
    }

    @Override
    public final void run() {
        new ShowProgressTask(callback, 100f, rateInMbits).run();
    }
}
