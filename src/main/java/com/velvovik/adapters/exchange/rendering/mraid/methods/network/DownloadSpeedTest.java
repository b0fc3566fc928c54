package com.velvovik.adapters.exchange.rendering.mraid.methods.network;

import android.content.Context;

import app.speedtest.ui.PreferenceStore;
import app.speedtest.ui.SpeedTestCallback;
import app.speedtest.ui.WifiInfoFragment;
import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;
import lagfix.pingboosterremover.mobilegaming.App;
import speed.SpeedReport;

/**
 * Runs the Wi-Fi page's download test ({@code fragment} is the page) and hands the library's events
 * on to a SpeedTestCallback, which may take them on any thread.
 */
public final class DownloadSpeedTest implements ISpeedTestListener {
    public static final String URL_KEY = "speed_test_url";
    public static final String DEFAULT_URL = "http://speedtest.tele2.net/10MB.zip";

    public final WifiInfoFragment fragment;
    public final SpeedTestCallback callback = new SpeedTestCallback(this);

    public DownloadSpeedTest(final WifiInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Starts a download from the speed-test URL setting. The library connects on the calling thread,
     * so that runs off the main thread; it reads on threads of its own.
     */
    public final void startDownload() {
        String url = App.context.getSharedPreferences(PreferenceStore.PREFERENCES, Context.MODE_PRIVATE)
                .getString(URL_KEY, DEFAULT_URL);
        SpeedTestSocket socket = new SpeedTestSocket();
        socket.addSpeedTestListener(this);
        new Thread(() -> socket.startDownload(url)).start();
    }

    @Override
    public final void onCompletion(final SpeedTestReport report) {
        callback.onCompleted(new SpeedReport(report.getTransferRateBit()));
    }

    @Override
    public final void onProgress(final float percent, final SpeedTestReport report) {
        callback.onRateUpdate(percent, new SpeedReport(report.getTransferRateBit()));
    }

    @Override
    public final void onError(final SpeedTestError speedTestError, final String errorMessage) {
        callback.onError(speedTestError.ordinal() + 1, errorMessage);
    }
}
