/*
 * Routes many unrelated listener and callback interfaces through one class. Each override casts
 * the target object `c` to the type its callback expects, then either works on it directly or
 * forwards to a static helper. The selector `b` matters only in `apply`, `d` and `onSuccess`;
 * every other method ignores it. The pairing of `b` and `c` given at construction must match the
 * callback the instance is registered as, or the cast throws `ClassCastException` when the
 * callback fires.
 */
package com.velvovik.adapters.exchange.rendering.models

import callbacks.ResultHandler

import insets.InsetsListener
import insets.InsetsSnapshot

import util.NumberUtil

import formats.TrackFormat

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Size
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.g1_2
import androidx.fragment.app.Fragment

import com.chartboost.sdk.impl.w1_2
import com.velvovik.internal.integration.IntegrationPageActivity
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.inmobi.media.R0_2
import com.inmobi.media.S0_2
import com.ironsource.adapters.unityads.UnityAdsAdapter
import com.ironsource.adapters.yandex.YandexAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.unity3d.ads.IUnityAdsTokenListener
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.impl.gm
import com.yandex.mobile.ads.impl.jm1

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.C2_2
import io.appmetrica.analytics.impl.N5_2
import io.appmetrica.analytics.impl.e2_2

import pipeline.PipelineItem

import lagfix.pingboosterremover.mobilegaming.MainFragment

import codecs.CodecInfo
import codecs.CodecScorer
import codecs.CodecUtil

import requests.CallbackRequest

import hosts.CallbackHost

import screens.ActionFragment

import provision.InstanceProvider
import seeking.StreamMetadata
import seeking.TimestampConverter
import caching.WriteProgressListener
import activityresult.ResultCallback
import sources.ValueSource
import download.DownloadRunner
import histogram.ParsingHistogramReporter
import navigation.NavigationHelper
import results.ContinuationInput
import results.ContinuationResult

/**
 * Shared implementation of many small callbacks; [b] selects which callback an instance
 * serves and [c] is the object the callback works on.
 */
class MultiCallback(
    @JvmField val c: Any,
    @JvmField val b: Int,
) : d_2, com.velvovik.adapters.exchange.rendering.views.b_2,
    com.velvovik.adapters.exchange.rendering.utils.broadcast.local.a_2, InsetsListener,
    OnSuccessListener<Any?>, InitializationListener, jm1.b_2, gm.a_2, InstanceProvider,
    SuccessContinuation<ContinuationInput, ContinuationResult>, TimestampConverter,
    FunctionWithThrowable<Any, Any?>, ActivationBarrierCallback, IUnityAdsTokenListener, WriteProgressListener,
    CodecScorer, ResultCallback, g1_2, ValueSource {

    /**
     * Makes the request the target and uses selector 26. In this class 26 reaches only the default
     * branches of `apply`, `d` and `onSuccess`.
     */
    constructor(host: CallbackHost, request: CallbackRequest) : this(request, 26)

    /**
     * Passes the cache progress figures unchanged, with the target, to the static helper.
     */
    override fun a(length: Long, cached: Long, added: Long) {
        com.monetization.ads.exo.offline.e_2.a(c as com.monetization.ads.exo.offline.e_2, length, cached, added)
    }

    override fun a(watcher: jm1, state: Int) {
        com.monetization.ads.exo.offline.c_2.a(c as com.monetization.ads.exo.offline.c_2, watcher, state)
    }

    override fun a(value: String) {
        (c as com.velvovik.adapters.exchange.rendering.views.base.a_2).a(value)
    }

    /**
     * Acts only on `RESULT_OK` (-1). If the controller's selection has no head element, it shows a
     * short toast and returns before `start()`, so the controller is never started on an empty
     * selection.
     */
    override fun onActivityResult(o: Any) {
        val result = o as ActivityResult
        val fragment = c as ActionFragment
        if (result.resultCode == -1) {
            if (fragment.controller.selection.peek() == null) {
                Toast.makeText(fragment.requireActivity(), 2132017696, 0).show()
                return
            }
            fragment.controller.start()
        }
    }

    /**
     * With selector 19, the usage stats manager is handed to the helper together with the target.
     * Any other selector returns the input itself, but the cast means input that is not a
     * `PipelineItem` throws.
     */
    override fun apply(o: Any): Any? {
        return when (b) {
            19 -> C2_2.c(c as e2_2, o as UsageStatsManager)
            else -> {
                val item = o as PipelineItem
                item
            }
        }
    }

    /**
     * Turns microseconds into a sample index, then clamps it to the last valid sample. For
     * example, at 44100 Hz, 2,000,000 µs gives 88200; with 50000 total samples this clamps to
     * 49999. Negative times clamp to 0.
     */
    override fun clampTimestamp(timeUs: Long): Long {
        val metadata = c as StreamMetadata
        return NumberUtil.clamp(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Scores 1 when the codec's MIME type equals the format's type or its alternative type, and
     * the codec also reports support for the format. Otherwise it scores 0, so a codec that
     * matches by type but not by support still scores 0.
     */
    override fun matchesRequest(o: Any): Int {
        val codecInfo = o as CodecInfo
        val format = c as TrackFormat
        val mimeType = format.sampleMimeType
        val codecMimeType = codecInfo.mimeType
        return if ((codecMimeType == mimeType || codecMimeType == CodecUtil.alternativeMimeType(format)) &&
            codecInfo.isFormatSupported(format, false)
        ) 1 else 0
    }

    /**
     * Selector 0 drives a web view model and any other selector drives a video controller. In both
     * cases the impression event needs the state to be both viewable (`c`) and focused (`b`).
     */
    override fun d(state: com.velvovik.adapters.exchange.rendering.models.internal.f_2) {
        when (b) {
            0 -> {
                val model: a_2 = c as f_2
                val viewable = state.c
                val focused = state.b
                if (viewable && focused) {
                    // Logs the impression at level 3 before the event is sent to the model's
                    // listener.
                    android.support.v4.media.session.b_2.b(3, "i", "Impression fired")
                    val impression = h.IMPRESSION
                    model.c.a(impression)
                }
                (model.h_3 as com.velvovik.adapters.exchange.rendering.views.webview.e_2)
                    .onWindowFocusChanged(focused)
                // MRAID exposure is reported only when the web view has a base view that exposes
                // an MRAID interface. Otherwise only the focus change is passed on.
                val webView = model.h_3 as com.velvovik.adapters.exchange.rendering.views.webview.e_2
                val webViewBase: com.velvovik.adapters.exchange.rendering.views.webview.i? = webView.n
                if (webViewBase != null && webViewBase.getMRAIDInterface() != null) {
                    val mraidEvents = webView.n.getMRAIDInterface().d
                    val exposure = state.a
                    val exposureValue = exposure.toString()
                    // only notify MRAID when the exposure changed since the last report
                    if (!TextUtils.equals(exposureValue, mraidEvents.d.e as String?)) {
                        // The exposure value is put into the JavaScript call as its single string
                        // argument. It is then stored as the last reported value for the next
                        // comparison.
                        mraidEvents.e(String.format("mraid.onExposureChange('%1\$s');", exposureValue))
                        mraidEvents.d.e = exposureValue
                    }
                }
            }
            else -> {
                val videoController = c as com.velvovik.adapters.exchange.rendering.video.h
                if (state.b && state.c) {
                    val impressionEvent = com.velvovik.adapters.exchange.rendering.video.f_2.AD_IMPRESSION
                    videoController.j.b(impressionEvent)
                    // Clears `i` right after calling it, so the controller no longer holds that
                    // object once the impression has fired.
                    videoController.i.c()
                    videoController.i = null
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, windowInsets: InsetsSnapshot): InsetsSnapshot {
        // Sets the view's width from the usable screen width in dp and pads the view by the
        // insets.
        val activity: Activity = c as IntegrationPageActivity
        val insets = windowInsets.impl.getInsets(647)
        val displayMetrics = view.context.resources.displayMetrics
        val size: Size
        // From API 30 the size comes from the current window bounds. Older versions read the
        // default display's metrics instead.
        if (Build.VERSION.SDK_INT >= 30) {
            val bounds: Rect = activity.windowManager.currentWindowMetrics.bounds
            size = Size(bounds.width(), bounds.height())
        } else {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            size = Size(metrics.widthPixels, metrics.heightPixels)
        }
        val width = size.width
        val left = insets.left
        val right = insets.right
        // The width minus the left and right insets is divided by density and passed to `i0`. For
        // example, 1440 px with no insets at density 2.0 gives 720 dp, which is at least 600, so
        // the width becomes 500 × 2.0 + 0.5 = 1000 px.
        val widthDp = androidx.appcompat.app.a_2.i0((width - left - right) / displayMetrics.density)
        val layoutParams = view.layoutParams
        // on screens at least 600dp wide the content is limited to 500dp, otherwise it fills the width
        if (layoutParams.width == -1) {
            if (widthDp >= 600) {
                layoutParams.width = (displayMetrics.density * 500.0f + 0.5f).toInt()
                view.layoutParams = layoutParams
            }
        } else if (widthDp < 600) {
            layoutParams.width = -1
            view.layoutParams = layoutParams
        }
        // All four inset sides become padding, and the snapshot returned is `CONSUMED`.
        view.setPadding(left, insets.top, right, insets.bottom)
        return InsetsSnapshot.CONSUMED
    }

    /**
     * Updates the running task's progress and does nothing when the runner has no task.
     */
    fun f(contentLength: Long, bytesDownloaded: Long) {
        val task = (c as DownloadRunner).task
        if (task != null) {
            // The percentage is computed only for a known, non-zero length, otherwise it is -1.
            // For example, 512 of 2048 bytes gives 25.0.
            val percent = if (contentLength != -1L && contentLength != 0L) bytesDownloaded * 100.0f / contentLength else -1.0f
            task.progress.bytesDownloaded = bytesDownloaded
            task.progress.percentDownloaded = percent
            // Message 10 is sent only when the length differs from the stored one, so repeated
            // progress reports with the same length post nothing.
            if (contentLength != task.contentLength) {
                task.contentLength = contentLength
                val handler = task.handler
                if (handler != null) {
                    // the 64-bit length is sent as its high and low 32-bit halves
                    handler.obtainMessage(10, (contentLength shr 32).toInt(), contentLength.toInt(), task).sendToTarget()
                }
            }
        }
    }

    override fun get(): Any {
        // Returns the target itself, cast to the reporter type.
        return c as ParsingHistogramReporter
    }

    override fun onInitializationCompleted() {
        YandexAdapter.b(c as YandexAdapter)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment: Fragment = c as MainFragment
        // Returns `false` for any other item so it is left to other handlers.
        if (item.itemId != 2131363022) {
            return false
        }
        try {
            // Navigation failures are swallowed, and the click still counts as handled.
            NavigationHelper.findController(fragment.requireView()).navigateUp()
        } catch (e: IllegalArgumentException) {
            // navigation is not available for this view
        } catch (e: IllegalStateException) {
            // navigation is not available for this view
        }
        return true
    }

    override fun onSuccess(o: Any?) {
        // Selectors 8, 10 and 14 each choose a different handler for the result. Any other
        // selector goes to `w1_2`.
        when (b) {
            8 -> (c as ResultHandler).invoke(o)
            10 -> S0_2.a(c as R0_2, o)
            14 -> com.vungle.ads.internal.platform.a_2.b(
                c as com.vungle.ads.internal.platform.a_2,
                o as AppSetIdInfo,
            )
            else -> w1_2.a(c as com.velvovik.adapters.exchange.rendering.models.c, o)
        }
    }

    override fun onUnityAdsTokenReady(s: String?) {
        // Hands the token, which may be null, to the adapter together with the bidding callback.
        UnityAdsAdapter.b(c as BiddingDataCallback, s)
    }

    override fun onWaitFinished() {
        N5_2.a(c as N5_2)
    }

    override fun then(o: ContinuationInput?): Task<ContinuationResult> {
        // Ignores the input and returns an already completed task holding the target.
        return Tasks.forResult(c as ContinuationResult)
    }
}
