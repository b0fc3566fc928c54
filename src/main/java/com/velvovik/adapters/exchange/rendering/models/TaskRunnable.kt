/*
 * Runs one of many small UI, ad-lifecycle and networking jobs, chosen by an integer code, so that
 * a single Runnable class can be posted to a Handler or View for each of them. The constructor
 * stores an untyped target and a task number. run() casts the target to the type its branch
 * expects, so a mismatched pair fails with a ClassCastException when the task runs. Code 0
 * measures how much of a tracked view is on screen, decides whether each impression rule is met,
 * reports every result to a listener and reposts itself every 200 ms until all impressions are
 * tracked. The other codes refresh browser buttons, show close or skip controls, build native
 * banner views, retry a failed presentation, handle app resume for a return-to-app interstitial
 * and look up the device's public IP.
 */
package com.velvovik.adapters.exchange.rendering.models

import visibility.exposureViewAsset
import comparators.RectComparator
import helpers.Dimensions
import helpers.ErrorLogger
import support.Helpers
import carousel.carouselItemViewAsset
import ads.AdType
import settings.RemoteSettings
import enums.Ordinals

import android.app.Application
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.velvovik.adapters.exchange.rendering.models.internal.exposureLogModel
import com.velvovik.adapters.exchange.rendering.utils.exposure.ViewExposure
import com.velvovik.adapters.exchange.rendering.views.browser.AdBrowserActivity
import com.velvovik.adapters.exchange.rendering.views.browser.BrowserControls
import com.velvovik.adapters.exchange.rendering.views.interstitial.InterstitialManager
import com.velvovik.adapters.exchange.rendering.views.interstitial.InterstitialView
import com.velvovik.adapters.exchange.rendering.views.webview.AdWebView
import com.velvovik.adapters.exchange.rendering.views.webview.WebViewEventHandler
import com.velvovik.adapters.pangle.PangleBanner
import com.velvovik.adapters.pangle.PangleNativeContent
import com.velvovik.adapters.vungle.VungleBanner
import com.velvovik.adapters.vungle.VungleNativeContent
import com.velvovik.internal.content.AdPresenter
import com.velvovik.internal.impl.MarqueeTitleView
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.integration.ViewRunnable
import com.velvovik.internal.services.IpResolver
import com.velvovik.internal.services.LifecycleTracker
import com.velvovik.internal.services.ServiceLocator
import com.google.android.material.textfield.TextInputLayout
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.Ca
import com.inmobi.media.I6_2
import com.inmobi.media.Ic
import com.inmobi.media.J2_2
import com.inmobi.media.K1_2
import com.inmobi.media.K9
import com.inmobi.media.N_2
import com.inmobi.media.O0_2
import com.inmobi.media.P_2

import java.lang.ref.WeakReference
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.regex.Pattern

import kotlin.math.max

import org.json.JSONObject

/**
 * The target is held by a strong reference for as long as the runnable is queued; only code 0
 * reaches its view through a WeakReference, which it reads on each pass.
 */
class TaskRunnable(val target: Any, val taskId: Int) : Runnable {

    /**
     * Builds the click-forwarding task, code 6, for a web view event handler.
     */
    constructor(handler: WebViewEventHandler, tag: String) : this(handler, 6)

    /**
     * Each branch casts target on its own, so the caller must pair the code with the right target
     * type; every code not matched below falls to the last branch.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val exposureSetups = target as exposureViewAsset

                val targetViewRef = exposureSetups.viewReference

                val view = targetViewRef.get()

                // Once the weakly held view has been collected, the tracker is stopped and nothing
                // is reposted, which ends the 200 ms cycle.
                if (view == null) {
                    exposureSetups.stop()
                    return
                }

                val viewStates = exposureSetups.options
                val keepTracking = exposureSetups.keepTracking

                // With every impression tracked and continuous tracking off, there is nothing left
                // to measure, so the pass returns without measuring or reposting.
                val isCompleteAndNoReset =
                    viewStates.all { it.state.impressionTracked } && !keepTracking
                if (isCompleteAndNoReset) {
                    return
                }
                viewStates.forEach { viewState ->
                    exposureSetups.visibilityScheduled = false
                    val exposureService = viewState.exposureChecker
                    exposureService.viewReference = WeakReference(view)
                    // The default result is zero exposure with an empty visible rectangle. It is
                    // what gets reported when the view is hidden, unfocused, fully transparent or
                    // completely covered.
                    var exposure = ViewExposure()
                    exposure.exposurePercentage = 0.0f
                    exposure.visibleRectangle = Rect()
                    exposure.occlusionRectangles = null
                    
                    // clippedRect starts as the view's own drawing bounds in local coordinates and
                    // is narrowed by the steps below.
                    view.getDrawingRect(exposureService.clippedRect)
                    
                    var calculator = exposureService.obstructions
                    // Obstructions from the previous pass are dropped before visitParent builds
                    // the list for this one.
                    calculator.clear()
                    // Measurement runs only for a view that is shown, in a focused window and not
                    // fully transparent; otherwise exposure stays at zero.
                    if (view.isShown && view.hasWindowFocus() && view.alpha != 0.0f) {
                        // The direct parent must be a ViewGroup or the cast throws here. The
                        // Boolean result gates the area calculation further down.
                        val isShown = exposureService.visitParent(view.parent as ViewGroup, view)
                        
                        var exposureChanged = false
                        // Snapshot taken before obstructions are cut away, used later to tell
                        // whether the visible bounds shrank.
                        val collapsedExposureRect =
                            Rect(exposureService.clippedRect)
                        if (!collapsedExposureRect.isEmpty) {
                            var sourceRects =
                                ArrayList<Rect>()
                            var safeRects =
                                ArrayList<Rect>()
                            
                            sourceRects.add(exposureService.clippedRect)
                            // Cut every obstruction out of the remaining visible parts
                            var isFullyCovered = false
                            // After each obstruction the two lists are swapped, so the pieces left
                            // by one cut become the input for the next and the just-cleared list
                            // receives the next output.
                            for (safeRect in calculator) {
                                ExposureChecker.splitRect(
                                    safeRect,
                                    sourceRects,
                                    safeRects,
                                    0
                                )
                                sourceRects.clear()
                                // No pieces left means the obstructions covered the whole area.
                                // The visible rect is emptied, and exposureChanged stays false.
                                if (safeRects.isEmpty()) {
                                    exposureService.clippedRect = Rect()
                                    isFullyCovered = true
                                    break
                                }
                                val temp = safeRects
                                safeRects = sourceRects
                                sourceRects = temp
                            }
                            
                            if (!isFullyCovered) {
                                var bounds = Rect()
                                // The union of the remaining pieces is the smallest rectangle
                                // around what is still visible. Example: pieces (0,0,100,40) and
                                // (0,60,100,100) union to (0,0,100,100), so a strip covered only
                                // in the middle does not shrink the bounds.
                                for (index in 0 until sourceRects.size) {
                                    val safeRect = sourceRects[index]
                                    if (index == 0) {
                                        bounds = safeRect
                                    } else {
                                        bounds.union(safeRect)
                                    }
                                }
                                
                                // The obstructions need re-clipping only when the union is smaller
                                // than the original rect, because an edge that was cut away no
                                // longer bounds them.
                                if (collapsedExposureRect != bounds) {
                                    exposureService.clippedRect = bounds
                                    
                                    val calculeterSize = calculator.size
                                    var offset = 0
                                    
                                    // Clip the obstructions to the new bounds and drop those outside
                                    for (i in 0 until calculeterSize) {
                                        // offset counts the entries dropped so far, and each kept
                                        // entry moves down by offset, so the list is compacted in
                                        // one pass without a second allocation.
                                        val safeRect = calculator[i]
                                        val temp =
                                            Rect(exposureService.clippedRect)
                                        // intersect turns temp into the overlap and returns false
                                        // when there is none. Obstructions that cross the new
                                        // bounds are replaced by their clipped copy, and those
                                        // fully inside are kept as they are.
                                        if (temp.intersect(safeRect)) {
                                            if (!exposureService.clippedRect.contains(safeRect)) {
                                                calculator[i - offset] = temp
                                            } else if (offset > 0) {
                                                calculator[i - offset] = safeRect
                                            }
                                        } else {
                                            ++offset
                                        }
                                    }
                                    
                                    // The last offset slots now hold stale entries and are
                                    // removed. Example: of 5 obstructions with 2 outside, the 3
                                    // survivors sit at 0..2, and slots 3..4 are cleared.
                                    if (offset > 0) {
                                        val endIndex = calculeterSize - offset
                                        calculator.subList(endIndex, endIndex + offset).clear()
                                    }
                                }
                                // Set whenever any part stays uncovered, whether or not the bounds
                                // shrank.
                                exposureChanged = true
                            }
                        }
                        android.support.v4.media.session.b_2.b(
                            2,
                            "b",
                            "exposure: visitParent $isShown collapseBox $exposureChanged"
                        )
                        // The area is computed only when visitParent reported the view as shown
                        // and some part survived the cuts. A zero-sized view never gets here,
                        // because its empty drawing rect leaves exposureChanged false.
                        if (isShown && exposureChanged) {
                            if (calculator.isEmpty()) {
                                calculator = ArrayList()
                            } else {
                                var sourceRects =
                                    ArrayList<Rect>(calculator)
                                var safeRects =
                                    ArrayList<Rect>()
                                calculator = ArrayList()
                                val comparator =
                                    RectComparator(17)
                                // Split the obstructions into non-overlapping rectangles
                                while (sourceRects.size > 0) {
                                    // Each round sorts the remaining obstructions, keeps the first
                                    // one and passes it with the rest to splitRect in mode 1,
                                    // whose output becomes the next round's input. The loop stops
                                    // once no pieces remain, so area shared by two obstructions is
                                    // counted only once.
                                    Collections.sort(sourceRects, comparator)
                                    
                                    val safeRect = sourceRects[0]
                                    calculator.add(safeRect)
                                    ExposureChecker.splitRect(
                                        safeRect,
                                        sourceRects,
                                        safeRects,
                                        1
                                    )
                                    val temp = ArrayList<Rect>(sourceRects)
                                    temp.clear()
                                    sourceRects = safeRects
                                    safeRects = temp
                                }
                            }
                            // The denominator is the full view size, not the clipped rect, so
                            // clipping by parents lowers the percentage as well.
                            val viewArea = (view.width * view.height).toFloat()
                            val collapsedViewArea =
                                (exposureService.clippedRect.width() * 
                                        exposureService.clippedRect.height()).toFloat()
                            
                            var safeArea = 0.0f
                            calculator.forEach { safeRect ->
                                safeArea += (safeRect.width() * 
                                        safeRect.height()).toFloat()
                            }
                            
                            // Visible fraction = (clipped area − obstructed area) / full view
                            // area. Example: a 200x100 view clipped to 200x50 with one 50x50
                            // obstruction gives (10000 − 2500) / 20000 = 0.375.
                            val overlapArea = collapsedViewArea - safeArea
                            val totalVisibleArea = overlapArea / viewArea
                            exposure =
                                ViewExposure()
                            exposure.exposurePercentage = totalVisibleArea
                            exposure.visibleRectangle = exposureService.clippedRect
                            exposure.occlusionRectangles = calculator
                        }
                    }

                    
                    val txt = exposure.toString()
                    android.support.v4.media.session.b_2.b(2, viewState.tag, txt)

                    val logEvent = viewState.state
                    
                    // Picks between two qualification rules: an area check on the global visible
                    // rectangle, or a comparison of the exposure percentage measured above.
                    val useStrictCriteria =
                        Ordinals.same(1, 1) || Ordinals.same(1, 6)
                    val isViewSafeFinal: Boolean

                    if (useStrictCriteria) {
                        
                        val isViewShownInWindow =
                            view.isShown && view.hasWindowFocus()

                        val logHoler = viewState.visibleRect

                        val isBoundsInvalid =
                            if (isViewShownInWindow)
                                // getGlobalVisibleRect fills visibleRect with the on-screen
                                // rectangle in screen coordinates and returns false when no part
                                // of the view is visible.
                                !view.getGlobalVisibleRect(logHoler)
                            else true

                        val hasInvalidAncestry: Boolean
                        val hasInvalidSize: Boolean

                        if (isBoundsInvalid) {
                            hasInvalidAncestry = true
                            hasInvalidSize = true
                        } else {
                            val parent = view.parent
                            // A view without both a parent and a grandparent fails this rule, even
                            // when it reports visible bounds.
                            hasInvalidAncestry = 
                            parent == null || parent.parent == null
                            hasInvalidSize = 
                            view.width <= 0 || view.height <= 0
                        }

                        isViewSafeFinal = when {
                            
                            hasInvalidAncestry ||
                            
                            isBoundsInvalid ||
                            
                            hasInvalidSize -> false

                            else -> {
                                // Width and height both go through Dimensions.pxToDp before
                                // multiplying, so in this mode minimumVisibleArea is compared
                                // against the square of that unit, and the product is truncated to
                                // Long.
                                val width = Dimensions.pxToDp(
                                    view.context,
                                    logHoler.width().toFloat()
                                )
                                val height = Dimensions.pxToDp(
                                    view.context,
                                    logHoler.height().toFloat()
                                )
                                val viewSafeAreaPx = (height * width).toLong()
                                viewSafeAreaPx >=
                                        logEvent.minimumVisibleArea
                            }
                        }
                    } else {

                        // In this mode minimumVisibleArea acts as a percentage. Exposure 0.375
                        // becomes 37.5, which qualifies against a minimum of 30 but not against
                        // 50.
                        isViewSafeFinal =
                            if (exposure.exposurePercentage * 100.0f >= logEvent.minimumVisibleArea)
                                true
                            else false
                    }
                    
                    var isExposureEventFired = false
                    if (isViewSafeFinal) {
                        // Long.MIN_VALUE means the dwell timer has not started. It starts on the
                        // first pass where the view qualifies, and a pass where it does not resets it.
                        if (logEvent.startTimeMillis == Long.MIN_VALUE) {
                            // uptimeMillis does not count time in deep sleep, so sleep time does
                            // not add to the dwell.
                            logEvent.startTimeMillis = SystemClock.uptimeMillis()
                        }
                        // The start was just set on the first qualifying pass, so that pass
                        // succeeds only if minimumVisibleMillis is zero or less. Example: a 1000
                        // ms minimum is met on about the sixth consecutive qualifying pass at 200
                        // ms spacing.
                        val hasMinDwellTimeElapsed =
                            logEvent.startTimeMillis != Long.MIN_VALUE &&
                                    SystemClock.uptimeMillis() -
                                    logEvent.startTimeMillis >=
                                    logEvent.minimumVisibleMillis
                        if (hasMinDwellTimeElapsed) {
                            // Report the impression only once
                            isExposureEventFired = !logEvent.impressionTracked
                            logEvent.impressionTracked = true
                        }
                    } else {
                        logEvent.startTimeMillis = Long.MIN_VALUE
                    }

                    // Every view state reports on every pass, qualifying or not, so the listener
                    // gets the measurement along with whether an impression fired on this pass.
                    val exposureLogModel =
                        exposureLogModel(
                            exposure,
                            isViewSafeFinal,
                            isExposureEventFired
                        )
                    exposureSetups.listener?.onVisibilityChanged(exposureLogModel)
                }
                // Checked again after the loop, because this pass may have just marked new
                // impressions.
                val isComplete = viewStates.all { it.state.impressionTracked }
                if (!isComplete || keepTracking) {
                    // Guards against queuing the runnable twice if the flag was already set before
                    // this point.
                    if (exposureSetups.visibilityScheduled) return
                    exposureSetups.visibilityScheduled = true
                    // Passes repeat on the tracker's handler every 200 ms until all impressions
                    // are tracked, or for as long as keepTracking is set.
                    exposureSetups.handler
                        .postDelayed(
                            exposureSetups.visibilityRunnable,
                            200L
                        )
                }
            }
            1 -> {
                // Records a click through the client's event tracker; code 6 posts this task onto
                // the ad web view after notifying the click listener.
                val event = TrackingEvent.CLICK
                (target as prebidAdWebViewClient).eventTracker.track(event)
            }
            2 -> {
                val viewHolder =
                    target as carouselItemViewAsset
                val mediaView: ImageView? = viewHolder.imageView as ImageView?
                mediaView?.setImageResource(android.R.color.transparent)
            }
            3 -> {
                // Updates the back and forward button backgrounds from the browser web view's
                // history. A missing web view counts as unable to navigate in either direction.
                val adBrowserViewManager = target as BrowserControls
                val adBrowserView =
                    adBrowserViewManager.eventsListener
                // Without an events listener there is no activity to read, so the state is only
                // logged.
                if (adBrowserView == null) {
                    android.support.v4.media.session.b_2.h("b",
                        "updateNavigationButtonsState:" +
                                " Unable to update state." +
                                " browserControlsEventsListener is null")
                } else {
                    val browserActivity =
                        adBrowserView.activity as AdBrowserActivity
                    val browser = browserActivity.webView
                    val isWebViewCanGoBack = 
                        browser != null && browser.canGoBack()
                    if (isWebViewCanGoBack) {
                        adBrowserViewManager.backButton.setBackgroundResource(
                            2131231108
                        )
                    } else {
                        adBrowserViewManager.backButton.setBackgroundResource(
                            2131231109
                        )
                    }
                    val browserActivity2 =
                        adBrowserViewManager.eventsListener.activity
                            as AdBrowserActivity
                    val webView = browserActivity2.webView
                    val isWebViewCanGoForward = 
                        webView != null && webView.canGoForward()
                    if (isWebViewCanGoForward) {
                        adBrowserViewManager.forwardButton.setBackgroundResource(
                            2131231112
                        )
                    } else {
                        adBrowserViewManager.forwardButton.setBackgroundResource(
                            2131231113
                        )
                    }
                }
            }
            4 -> {
                // Shows the close button when showCloseButton is true. Otherwise it shows the skip
                // view, or, when there is no skip view, stores 0, the value of View.VISIBLE, in
                // skipVisibility.
                val mraidManager = target as InterstitialManager
                try {
                    val interManager =
                        mraidManager.interstitialView as InterstitialView
                    // Comparing with true also treats a null flag as false.
                    val isCloseButton = interManager.showCloseButton == true
                    if (isCloseButton) {
                        interManager.closeButton.setVisibility(View.VISIBLE)
                    } else {
                        interManager.skipView?.setVisibility(View.VISIBLE)
                            ?: interManager.also {
                                it.skipVisibility = 0
                            }
                    }
                } catch (e: Exception) {
                    com.bykv.vk.openvk.Lxb.Lxb.LD.lk.a_2.v(
                        e,
                        StringBuilder("Failed to render custom close icon: "),
                        "b"
                    )
                }
            }
            5 -> {
                val nativeWebViewAsset = target as AdWebView
                // A failure is logged with its full stack trace under the web view's tag instead
                // of being thrown.
                try {
                    nativeWebViewAsset.initMraidExpanded()
                } catch (e: Exception) {
                    val errorMessage = "initMraidExpanded failed: " +
                            Log.getStackTraceString(e)
                    android.support.v4.media.session.b_2.h(nativeWebViewAsset.tag, errorMessage)
                }
            }
            6 -> {
                // Forwards a click only when the host has a creative listener. The click callback
                // fires first, then tracking task 1 is posted to the web view, so tracking runs
                // later on the view's thread.
                val nativeWebViewClient =
                    target as WebViewEventHandler
                val binderRef: Any? = nativeWebViewClient.host.creativeListener
                if (binderRef != null) {
                    val viewBinder = binderRef as prebidAdWebViewClient
                    viewBinder.controller.clickListener.onClicked()
                    val adView = viewBinder.webView as AdWebView
                    adView.post(
                        TaskRunnable(
                            viewBinder,
                            1
                        )
                    )
                }
            }
            7 -> {
                val levelPlayAdView =
                    target as LevelPlayBannerAdView
                levelPlayAdView.destroy()
            }
            8 -> {
                val ttBannerWrapper =
                    target as PangleBanner
                // Only a PAGNativeAd is rendered; any other ad, or none, leaves the banner's view
                // unchanged.
                val pagNativeAd =
                    ttBannerWrapper.nativeAd as? PAGNativeAd
                pagNativeAd?.let {
                    val bridge = PangleNativeContent(
                        it, ttBannerWrapper
                    )
                    // The created view replaces whatever the banner held before, using the
                    // banner's current size.
                    ttBannerWrapper.view =
                        bridge.createView(
                            ttBannerWrapper,
                            ttBannerWrapper.getSize()
                        )
                }
            }
            9 -> {
                val vungleBannerWrapper =
                    target as VungleBanner
                // With no native ad loaded, nothing is built and the banner keeps its current view
                // and content.
                val ad = vungleBannerWrapper.nativeAd
                if (ad != null) {
                    val nativeBridge = VungleNativeContent()
                    nativeBridge.nativeAd = ad
                    // Empty strings from the ad become null, so an absent field is distinct from a
                    // present one; the icon URL is parsed into a Uri only when it is non-empty.
                    nativeBridge.headline = ad.getAdTitle().ifEmpty { null }
                    nativeBridge.body = ad.getAdBodyText().ifEmpty { null }
                    nativeBridge.callToAction = ad.getAdCallToActionText().ifEmpty { null }
                    nativeBridge.starRating = ad.getAdStarRating()
                    nativeBridge.sponsoredText = ad.getAdSponsoredText().ifEmpty { null }
                    val iconUrl = ad.getAppIcon().ifEmpty { null }
                    nativeBridge.iconUri = iconUrl
                        ?.let { Uri.parse(it) }
                    nativeBridge.placement = 0

                    vungleBannerWrapper.view =
                        nativeBridge.createView(
                            vungleBannerWrapper,
                            vungleBannerWrapper.getSize()
                        )
                    // The content object is attached only when a view was actually created.
                    if (vungleBannerWrapper.view != null) {
                        vungleBannerWrapper.content = nativeBridge
                    }
                }
            }
            10 -> {
                val presentationManager =
                    target as AdPresenter
                // Acts only if this presenter is still the current one, so a task queued for an
                // earlier presentation does nothing.
                if (presentationManager == AdPresenter.current) {
                    AdPresenter.launcher = null
                    Helpers.log(
                        6,
                        presentationManager.adUnit.identifier(),
                        ": Restart launcher activity so impression failed"
                    )
                    // The agent is read before reset() and then handed to retry, so the retry
                    // reuses the same waterfall.
                    val waterfall = presentationManager.agent
                    presentationManager.reset()
                    presentationManager.complete(0, null)
                    presentationManager.retry(waterfall)
                }
            }
            11 -> {
                val scrollingTitle =
                    target as MarqueeTitleView
                scrollingTitle.setSelected(true)
            }
            12 -> {
                val app = target as Application
                val services = ServiceLocator.instance
                // Initialization runs only while the lowest bit of ServiceLocator.state is clear;
                // otherwise this task does nothing.
                if ((ServiceLocator.state and 1) != 1) {
                    services.initialize(
                        ServiceLocator.createContext(app)
                    )
                }
            }
            13 -> {
                val state = target as LifecycleTracker
                // Only the first resume after a pause is handled. paused is cleared at once, so a
                // repeated task skips this block until the next pause.
                if (state.paused) {
                    state.paused = false
                    if (ServiceLocator.debugMode) {
                        Log.d("CAS.AI", "Activity Resumed")
                    }

                    state.resumeTime = System.currentTimeMillis()

                    val activeActivity = ServiceLocator.activityTracker.currentActivity()
                    if (activeActivity != null) {
                        val logic = ServiceLocator.returnToApp
                        if (logic != null) {
                            // skipNext suppresses exactly one return and then clears itself.
                            if (logic.skipNext) {
                                logic.skipNext = false
                            } else {
                                val manager =
                                    logic.managerHolder.reference?.get() as MediationManagerImpl?
                                if (manager == null) {
                                    if (ServiceLocator.debugMode) {
                                        Log.d(
                                            "CAS.AI",
                                            "Destroy Return to App Ad with no Mediation manager"
                                        )
                                    }
                                    ServiceLocator.returnToApp = null
                                } else if (AdPresenter.current == null) {
                                    val interstitialFlag = AdType.Interstitial.flag()
                                    // The interstitial bit must be set in the manager's enabled
                                    // types.
                                    if ((manager.enabledTypes and interstitialFlag) != interstitialFlag) {
                                        if (ServiceLocator.debugMode) {
                                            Log.d(
                                                "CAS.AI",
                                                "Skip Return to App Ad with disabled Interstitial ads processing"
                                            )
                                        }
                                    } else {
                                        val now = System.currentTimeMillis()

                                        // The user must have been away until at least
                                        // minReturnTime.
                                        if (now >= logic.minReturnTime) {
                                            val lastAdTime =
                                                AdPresenter.lastShownTime.get()
                                            // The remote interval is turned into milliseconds with
                                            // negatives raised to 0, and the result is never below
                                            // 60000. Example: a setting of 30 gives max(30000,
                                            // 60000) = 60000, and 90 gives 90000.
                                            val safeInterval = max(
                                                RemoteSettings.current.interstitialInterval
                                                    .coerceAtLeast(0).times(1000L),
                                                60000L
                                            )

                                            // Example: with the last ad at 1000000 and an interval
                                            // of 60000, the ad may show once now reaches 1060000.
                                            if (now >= safeInterval + lastAdTime) {
                                                // A positive remaining ad-free trial suppresses the
                                                // ad.
                                                if (ServiceLocator.adFreeTrialRemaining() > 0) {
                                                    if (ServiceLocator.debugMode) {
                                                        Log.d(
                                                            "CAS.AI",
                                                            "Skip Return to App Ad with trial ad free period"
                                                        )
                                                    }
                                                } else {
                                                    if (ServiceLocator.debugMode) {
                                                        Log.d(
                                                            "CAS.AI",
                                                            "Trigger Interstitial Ad by 'Return to App'"
                                                        )
                                                    }
                                                    // Show failures are caught and logged, so the rest
                                                    // of the resume handling still runs.
                                                    try {
                                                        manager.show(500, activeActivity, logic.callback)
                                                    } catch (t: Throwable) {
                                                        ErrorLogger.logError(t,
                                                            "Return to App Ad failed: ", t)
                                                    }
                                                }
                                            } else {
                                                if (ServiceLocator.debugMode) {
                                                    Log.d(
                                                        "CAS.AI",
                                                        "Skip Return to App Ad with interval after last Interstitial Ad"
                                                    )
                                                }
                                            }
                                        } else {
                                            if (ServiceLocator.debugMode) {
                                                Log.d(
                                                    "CAS.AI",
                                                    "Skip Return to App Ad with short time user left"
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Unless the locator is suspended, the background task is scheduled on every run
                // of this task, whether or not the paused block above ran.
                if (ServiceLocator.isSuspended()) return
                Helpers.schedule(
                    ServiceLocator.backgroundTask
                )

                ServiceLocator.managers.forEach {
                    val manager = it.value.get()
                }
            }
            14 -> {
                val ipGetter =
                    target as IpResolver
                // The request is made on the calling thread; Android throws
                // NetworkOnMainThreadException if this runs on the main thread.
                try {
                    val connection =
                        URL("https://icanhazip.com/").openStream()
                    // use closes the stream even when reading fails.
                    connection.use { stream ->
                        val integration =
                            stream.readBytes()
                        val ipStringRaw =
                            String(integration, Charsets.UTF_8)
                        val ipString =
                            ipStringRaw.trim()
                        if (ipString.contains(':')) {
                            ipGetter.ipv6 = ipString
                        } else {
                            val ipV4Pattern =
                                Pattern.compile("^([0-9]+?\\.){3}([0-9]+)$")
                            if (ipV4Pattern.matcher(ipString).matches()) {
                                ipGetter.ipv4 = ipString
                            } else {
                                Log.w("CAS.AI", "Invalid ip: '$ipString'")
                            }
                        }
                    }
                } catch (t: Throwable) {
                    ErrorLogger.logError(t, "Call public API to find global IP: ", t)
                }
            }
            15 -> {
                val tabs = target as EditText
                // Focus is requested first; the ViewRunnable with code 1 runs on a later turn of
                // the view's message queue.
                tabs.requestFocus()
                tabs.post(
                    ViewRunnable(tabs, 1)
                )
            }
            16 -> {
                val button = target as com.google.android.material.textfield.c_2
                button.t(true)
            }
            17 -> {
                val registry = target as com.google.android.material.textfield.h
                // The popup-showing state is read once, then passed to t and stored in m, so both
                // see the same value.
                val isLaunched = registry.h.isPopupShowing
                registry.t(isLaunched)
                registry.m = isLaunched
            }
            18 -> {
                val layout = target as TextInputLayout
                layout.e.requestLayout()
            }
            19 -> {
                val timePickerTextInputPresenter =
                    target as com.google.android.material.timepicker.e_2
                timePickerTextInputPresenter.m()
            }
            // Codes 20 to 25, 27 and 28 pass the target to a static method on its own class. Code
            // 26 passes a JSONObject to K9, and every other code passes its target to P_2.
            20 -> InMobiAudio.a(target as InMobiAudio)
            21 -> Ca.a(target as Ca)
            22 -> I6_2.a(target as I6_2)
            23 -> Ic.a(target as Ic)
            24 -> J2_2.a(target as J2_2)
            25 -> K1_2.a(target as K1_2)
            26 -> K9.b(target as JSONObject)
            27 -> N_2.a(target as N_2)
            28 -> O0_2.a(target as O0_2)
            else -> P_2.b(target as com.inmobi.media.d_2)
        }
    }
}
