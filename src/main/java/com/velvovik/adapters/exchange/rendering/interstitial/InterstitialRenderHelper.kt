/*
 * Implements many listener and callback interfaces in one class, where the Int `type` chosen by
 * the constructor decides how each callback behaves and the `target` field holds the object the
 * callbacks work on. Each constructor stores a `type` and a matching `target`, and each callback
 * casts `target` to the class it expects. A callback invoked on an instance built for a different
 * `type` therefore fails at the cast. The class also holds helpers that use `target` as their
 * state: a delayed submenu switch, a view-id cache, ID3 tag peeking and a RenderScript blur.
 */
package com.velvovik.adapters.exchange.rendering.interstitial

import A7.SwitchableThunk
import Q.V_2
import R2.v_2
import V0.o_2
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.support.v4.media.session.b_2
import android.util.Log
import android.view.View
import androidx.appcompat.widget.K0_2
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.rendering.loading.VideoPreloadListener
import com.velvovik.adapters.exchange.rendering.mraid.handler.MraidResultHandler
import com.velvovik.adapters.exchange.rendering.utils.url.UrlHandlerResultListener
import com.velvovik.adapters.exchange.rendering.video.VideoCreative
import com.velvovik.adapters.exchange.rendering.views.browser.BrowserController
import com.velvovik.adapters.exchange.rendering.views.webview.WebViewRegistry
import com.google.android.exoplayer2.metadata.Metadata
import com.yandex.mobile.ads.impl.A3_2
import g6.i
import java.io.EOFException
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import l.l_2
import t6.A1_2

// Shared listener implementation; the behaviour of each callback depends on [type].
class InterstitialRenderHelper : MraidResultHandler, UrlHandlerResultListener, VideoPreloadListener,
        com.google.android.material.button.a_2, i, j6.b_2, K0_2, s5.b_2, v7.e_2, x4.b_2 {

        /**
         * `instance` is a shared, mutable static slot with no synchronization here.
         */
        companion object {

            @JvmField
            var instance: InterstitialRenderHelper? = null

            /**
             * Delegates to the view itself when it is an x5.g_2. Otherwise elevation comes from a
             * dimension resource only when the shadow is non-null, fails q0, resolves `c` to true
             * and has no `d`; in every other case it is 0.
             */
            @JvmStatic
            fun applyShadowElevation(view: View, resolver: i6.h, shadow: A1_2?) {
                if (view is x5.g_2) {
                    view.b(view, resolver, shadow)
                    return
                }
                view.elevation = if (shadow != null && !a.a_2.q0(shadow) && (shadow.c.a(resolver) as Boolean) && shadow.d == null)
                    view.resources.getDimension(2131166152) else 0.0f
            }

            /**
             * Mirrors around the left edge, and createBitmap shifts the result back into bounds,
             * so the output keeps the source's width and height. The false flag turns off
             * filtering.
             */
            @JvmStatic
            fun flipHorizontally(bitmap: Bitmap): Bitmap {
                val matrix = Matrix()
                matrix.preScale(-1.0f, 1.0f)
                val flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                flipped.density = 160
                return flipped
            }
        }

        /**
         * Fixed at construction; picks the branch in onClose, onHandleResult and the constructor
         * that takes only a type.
         */
        @JvmField
        val type: Int
        @JvmField
        var target: Any? = null


    /**
     * Clears every pending post on the popup handler, then finds `menu` among the showing entries
     * by identity and returns if it is absent. The next entry, or null when `menu` is last, goes
     * into a runnable posted 200 ms ahead with `menu` as its token. With three entries and `menu`
     * at index 1, entry 2 is passed; at index 2, null is passed.
     */
    override fun o(menu: l.j_2, item: l_2) {
        val popup = target as l.d_2
        popup.g.removeCallbacksAndMessages(null)
    val showingMenus = popup.i

        val size = showingMenus.size
    var index = 0
    while (true) {
        if (index >= size) {
            index = -1
        break
        }
        if (menu === (showingMenus[index] as l.c_2).b) {
        break
        }
        index++
    }
    if (index == -1) return
    index++
    val nextInfo: l.c_2? = if (index < showingMenus.size) showingMenus[index] as l.c_2 else null
        val runnable = o_2(this, nextInfo, item, menu, 3)

    val uptime: Long = (SystemClock.uptimeMillis() +
            200L)
        popup.g.postAtTime(runnable, menu, uptime)
}

/**
 * Removes only messages tokened with this menu, which cancels the delayed runnable that `o` posted
 * for it.
 */
override fun l(menu: l.j_2, item: l_2) {
    val popup = target as l.d_2
    popup.g.removeCallbacksAndMessages(menu)
}

/**
 * Sets type 15 with the store as target, then hands a SwitchableThunk built from this instance and
 * 19 to R7.b_2.v0.
 */
constructor(environment: l6.i, store: h6.d_2, source: j1.j_2, config: a5.c_2) {
    this.type = 15
    target = store
    ConcurrentHashMap<Any, Any>()
    s.e_2<Any, Any>(0)
    LinkedHashMap<Any, Any>()
    LinkedHashMap<Any, Any>()
    R7.b_2.v0(SwitchableThunk(this, 19))
}

/**
 * `target` stays null for instances built this way.
 */
constructor(type: Int, flag: Boolean) {
    this.type = type
}

constructor(target: Any?, type: Int) {
    this.type = type
    this.target = target
}

constructor(registry: WebViewRegistry, listener: j6.a_2) {
    this.type = 9
    this.target = registry
}

constructor(renderScript: RenderScript) {
    this.type = 20
    this.target = renderScript
}

/**
 * With no core threads and a SynchronousQueue, each task is handed straight to a thread. When no
 * idle thread is available a new one is created, up to Int.MAX_VALUE, and idle threads end after
 * 60 seconds.
 */
constructor(threadFactory: A3_2) {
    this.type = 22
    val executor = ThreadPoolExecutor(
        0,
        Int.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue(),
        threadFactory
    )
    this.target = executor
}

/**
 * The default branch builds a v_2 of size 10, which parseId3Metadata later uses as its scratch
 * buffer for 10-byte headers.
 */
constructor(type: Int) {
    this.type = type
    when (type) {
        12 -> {
            val lock = Any()
            this.target = lock
            Handler(Looper.getMainLooper(), o3.d_2(this))
        }

        14 -> {
            this.target = s.e_2<Any, Any>(0)
        }

        16 -> {
            this.target = WeakHashMap<Any, Any>()
        }

        else -> {
            this.target = v_2(10)
        }
    }
}

/**
 * Type 2 clears the flag on an F5.b_2. Every other type clears the BrowserController's handling
 * flag and finishes its activity, if one is set.
 */
override fun onClose() {
    when (type) {
        2 -> (target as F5.b_2).a = false
        else -> {
            val browserController = target as BrowserController
            browserController.isHandlingUrl = false
            val activity = browserController.activity ?: return
            activity.finish()
        }
    }
}

/**
 * `toInt` keeps only the low 32 bits, so positions above Int.MAX_VALUE wrap around.
 */
override fun f(position: Long) {
    val player = target as v7.a_2
    player.e.k(position.toInt())
}

/**
 * The creative is held weakly, so once it has been collected the failure is only logged. Otherwise
 * the message is wrapped in an AdException for the creative's resolution listener.
 */
override fun onPreloadFailed(s: String) {
    val weakRef = target as WeakReference<VideoCreative?>
    val videoCreative = weakRef.get()
    if (videoCreative == null) {
        b_2.b(5, "g", "VideoCreative is null")
        return
    }
    AdException(
        "SDK internal error",
        p0.a_2.e("Preloading failed: ", s)
    ).also { videoCreative.resolutionListener.onFailed(it) }
}

override fun onExpandFailed(e: Exception) {
    val tag = InterstitialExpandController.counter
    com.bykv.vk.openvk.Lxb.Lxb.LD.lk.a_2.v(e, StringBuilder("ExpandProperties failed: "), "a")
}

override fun c(e: Exception) {
    Log.d("MYTAG", "Ping error: $e")
}

override fun g(tab: g6.m_2) {}

/**
 * Type 0 continues an expand only when both the web view and its MRAID interface exist, marking it
 * active and loaded before proceedExpand. Type 2 and the default branch log the failure and clear
 * their handling flag.
 */
override fun onHandleResult(s: String) {
    when (type) {
        0 -> {
            val controller = target as InterstitialExpandController
            val webView = controller.webViewBase
            if (webView != null && webView.getMRAIDInterface() != null) {
                val properties = webView.getMRAIDInterface().expandProperties
                controller.activeWebView = webView
                controller.propertiesLoaded = true
                controller.proceedExpand()
            } else {
                b_2.b(
                    3,
                    "a",
                    "handleExpandPropertiesResult: WebViewBase or MraidInterface is null. Skipping."
                )
            }
        }
        2 -> {
            (target as F5.b_2).a = false
            b_2.b(3, "l", "Failed to handleUrl: $s")
        }
        else -> {
            val browserFlags = BrowserController.flags
            b_2.b(3, "a", "Failed to handleUrl: $s")
            (target as BrowserController).isHandlingUrl = false
        }
    }
}

/**
 * Selects the view pager page at the tab's position.
 */
override fun b(tab: g6.m_2) {
    val position = tab.b
    val viewPager = target as androidx.viewpager.widget.j_2
    viewPager.setCurrentItem(position)
}

/**
 * The path is stored on both the creative and its model before prepareVideo. If preparation
 * throws, the failure is reported and onReady is never called, and creativeView is switched to the
 * video view only after success.
 */
override fun onVideoUrlReady(path: String) {
    val weakRef = target as WeakReference<VideoCreative?>
    val videoRender = weakRef.get()
    if (videoRender == null) {
        b_2.b(5, "g", "VideoCreative is null")
        return
    }
    videoRender.videoPath = path
    videoRender.model.videoPath = path
    try {
        videoRender.prepareVideo()
    } catch (e: AdException) {
        videoRender.resolutionListener.onFailed(e)
        return
    }
    videoRender.creativeView = videoRender.videoView
    videoRender.resolutionListener.onReady()
}

/**
 * Caches loadTask.e under the key taken from loadTask.c; put replaces any entry already stored for
 * that key.
 */
override fun onAdLoaded() {
    val loadTask = target as D4.a_2
    (loadTask.d as D4.c_2).b.put((loadTask.c as x4.c_2).a, loadTask.e as B4.f_2)
}

/**
 * Returns null when the registry has no entry for the key.
 */
override fun get(key: String): h6.b_2? {
    val registry = target as WebViewRegistry
    val entry = (registry.entries as s.e_2<String, Any?>).get(key) as h6.b_2?
    if (entry != null) {
        return entry
    }
    return null
}

/**
 * Null names give -1. The first lookup of a name stores a fresh generated id, and every later
 * lookup returns that same id.
 */
fun getViewId(name: String?): Int {
    if (name == null) return -1
    val viewIds: s.k_2<String, Any> = target as s.e_2<String, Any>
    var id: Any? = viewIds.get(name)
    if (id == null) {
        val viewMap = V_2.a
        id = View.generateViewId()
        viewIds.put(name, id)
    }
    return (id as Number).toInt()
}

/**
 * Peeks 10-byte headers until EOF or a header that is not an ID3 marker. Only the first tag is
 * decoded into Metadata; later ones are just skipped with `c`. Each tag counts as its size plus
 * 10, so a tag of size 1000 adds 1010. Afterwards `g` is reset and `c` receives the summed length.
 * The result is null when no tag is found.
 */
fun parseId3Metadata(input: d2.h, framePredicate: v2.a_2?): Metadata? {
    val scratch = target as v_2
    var metadata: Metadata? = null
    var peekedBytes = 0

    while (true) {
        try {
            input.peekFully(scratch.a, 0, 10, false)
        } catch (e: EOFException) {
            break
        }
        scratch.E(0)
        // 4801587 is the "ID3" tag header
        if (scratch.v() != 4801587) break
        // Skips the 3 bytes after the marker so `s()` reads the tag size.
        scratch.F(3)
        val tagSize = scratch.s()
        val totalSize = tagSize + 10
        if (metadata == null) {
            val bs = ByteArray(totalSize)
            System.arraycopy(scratch.a, 0, bs, 0, 10)
            input.peekFully(bs, 10, tagSize, false)
            metadata = v2.c_2(framePredicate).y0(totalSize, bs)
        } else {
            input.c(tagSize, false)
        }

        peekedBytes += totalSize
    }
    input.g = 0
    input.c(peekedBytes, false)
    return metadata
}

/**
 * Radius 0 returns the input itself, not a copy. Above 25 the bitmap is shrunk by radius/25 and
 * blurred at 25. For example, radius 50 on a 400x300 bitmap gives scale 2 and a 200x150 result, so
 * the output can be smaller than the input.
 */
fun blurBitmap(bitmap: Bitmap, radius: Int): Bitmap {
    if (radius == 0) {
        return bitmap
    }
    var blurRadius = radius
    val scale: Float
    if (radius > 25) {
        // RenderScript blur is limited to 25, so downscale the bitmap instead
        scale = radius * 1.0f / 25
        blurRadius = 25
    } else {
        scale = 1.0f
    }
    val blurred = if (scale == 1.0f) {
        bitmap.copy(bitmap.config, false)
    } else {
        Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scale).toInt(),
            (bitmap.height / scale).toInt(),
            false
        )
    }
    val renderScript = target as RenderScript
    val input = Allocation.createFromBitmap(renderScript, blurred)
    val output = Allocation.createTyped(renderScript, input.type)
    val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    blur.setRadius(blurRadius.toFloat())
    blur.setInput(input)
    blur.forEach(output)
    output.copyTo(blurred)
    // Both allocations are released only after the result has been copied back into the bitmap.
    input.destroy()
    output.destroy()
    return blurred
}
}
