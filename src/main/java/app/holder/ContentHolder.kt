/*
 * Wraps one untyped value in the object field and implements many unrelated callback and provider
 * interfaces over it. Each constructor stores one kind of value, and each method casts that field
 * to the kind it needs. A method may only be called on an instance holding the matching value;
 * otherwise the cast throws. The groups include a composite over an array of sequenceable loaders,
 * a ContentInfo builder, a tagged view-factory map, MRAID resize parsing, track-label building
 * from Resources, a job-id counter kept in a WorkDatabase and expression-evaluation helpers.
 */
package app.holder

import source.MediaPeriod
import source.SequenceableLoader

import evaluable.Evaluable
import evaluable.EvaluableException
import evaluable.EvaluableType
import functions.EvaluableFunction
import values.Color
import values.DateTime
import values.Url
import tokens.ComparisonOperator
import tokens.Greater
import tokens.GreaterOrEqual
import tokens.Less
import tokens.LessOrEqual

import ui.PageChangeListener

import viewcompat.ContentInfoBuilder
import viewcompat.ContentInfoCompat
import viewcompat.MenuProvider
import viewcompat.OnApplyWindowInsetsListener
import viewcompat.WindowInsetsCompat

import util.Util

import media.Format
import media.MediaConstants

import accessibility.NodeInfo
import accessibility.NodeProviderWrapper
import adcache.AdCache
import adcache.AdLoadTask
import adformats.LoadedAd
import ads.AdLoadListener
import ads.AdRequest
import bottomsheet.EdgeToEdgeCallback
import compat.PlatformWrapper
import inject.ContextSource
import inject.InstanceProvider
import menu.MenuBuilder
import menu.MenuBuilderCallback
import model.Preference
import mraid.ResizeHandler
import request.RequestData
import text.Subtitle
import validation.TypeHelper
import viewpool.ViewFactory
import viewpool.ViewPool

import android.content.ClipData
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.N_2
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.b0_2
import androidx.appcompat.widget.g1_2
import androidx.appcompat.widget.l0_2
import androidx.fragment.app.V_2
import androidx.work.impl.WorkDatabase

import com.android.billingclient.api.o_2
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.NoSuchElementException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class ContentHolder : SequenceableLoader, AdLoadListener, Subtitle, PageChangeListener, ContentInfoBuilder,
    InstanceProvider, TypeHelper, ViewPool, OnApplyWindowInsetsListener, l0_2, g1_2, b0_2, MenuBuilderCallback,
    com.velvovik.adapters.exchange.rendering.bidding.interfaces.a_2,
    com.velvovik.adapters.exchange.rendering.mraid.handler.a_2 {
    /**
     * Holds the wrapped value. Its runtime type is set by the constructor used, or by
     * setProductList, and must match what each called method casts it to.
     */
    @JvmField
    var `object`: Any? = null

    /**
     * Wraps a platform ContentInfo.Builder, which setLinkUri, setFlags, setExtras and build then
     * act on. That builder class exists only from API 31.
     */
    constructor(clip: ClipData, source: Int) {
        `object` = ContentInfo.Builder(clip, source)
    }

    /**
     * Picks the wrapped value by type code. Codes 11, 13, 14 and 29 each store their own object
     * and return early; any other code falls through to creating an asynchronous Handler on the
     * main looper.
     */
    constructor(type: Int) {
        when (type) {
            11 -> {
                // The wrapper receives this instance while the constructor is still running.
                `object` = NodeProviderWrapper(this)
                return
            }

            13 -> {
                // Makes the instance usable through getJsonArray.
                `object` = JSONArray()
                return
            }

            14 -> {
                // Backs putView and getViewByTag; ConcurrentHashMap rejects null keys and null
                // values.
                `object` = ConcurrentHashMap<Any, Any>()
                return
            }

            29 -> {
                // Every listed field is cleared, and e gets a fresh empty list before the request
                // is stored.
                val request = com.velvovik.adapters.exchange.rendering.models.openrtb.a_2()
                request.c = null
                request.d = null
                request.e = ArrayList()
                request.f = null
                request.g = null
                request.h = null
                request.j = null
                `object` = request
                return
            }
        }
        // asynchronous handler on the main looper
        val mainLooper = Looper.getMainLooper()
        val handler: Handler
        // Handler.createAsync exists from API 28. Older levels reach the hidden Handler(Looper,
        // Callback, boolean) constructor through reflection, with true asking for asynchronous
        // messages.
        if (Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(mainLooper)
        } else {
            handler = try {
                Handler::class.java
                    .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                    .newInstance(mainLooper, null, true)
            } catch (e: InvocationTargetException) {
                // A failure thrown inside the constructor is rethrown unchecked: a
                // RuntimeException or Error as it is, anything else wrapped in a RuntimeException.
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                if (cause is Error) {
                    throw cause
                }
                throw RuntimeException(cause)
            } catch (e: ReflectiveOperationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(mainLooper)
            }
        }
        `object` = handler
    }

    /**
     * Wraps any given value as is, so callers must pass what their later calls expect. For
     * example, the label methods need a Resources and the loader methods need an Array of
     * SequenceableLoader.
     */
    constructor(`object`: Any?) {
        this.`object` = `object`
    }

    /**
     * Leaves object null until setProductList or a direct field write gives it a value.
     */
    constructor()

    override fun setLinkUri(url: Uri?) {
        (`object` as ContentInfo.Builder).setLinkUri(url)
    }

    /**
     * Stores the factory under key, replacing any factory already registered for that key.
     */
    override fun putView(key: String, view: ViewFactory, delay: Int) {
        (`object` as ConcurrentHashMap<String, ViewFactory>)[key] = view
    }

    /**
     * Parses MRAID resize properties from JSON. Missing keys default to 0, and allowOffscreen
     * defaults to true. Malformed JSON keeps every default after the error is logged, so the
     * resize is still posted with zero size and offsets.
     */
    override fun a(s: String?) {
        val resizeHandler = `object` as ResizeHandler
        var _width = 0
        var _height = 0
        var _offsetX = 0
        var _offsetY = 0
        var _allowOffscreen = true
        var jse: JSONException? = null
        try {
            val json = JSONObject(s)
            _width = json.optInt("width", 0)
            _height = json.optInt("height", 0)
            _offsetX = json.optInt("offsetX", 0)
            _offsetY = json.optInt("offsetY", 0)
            _allowOffscreen = json.optBoolean("allowOffscreen", true)
        } catch (e: JSONException) {
            jse = e
        }
        if (null != jse) {
            android.support.v4.media.session.b_2
                .h("Resize", "Failed to get resize values from JSON for MRAID: " + Log.getStackTraceString(jse))
        }
        android.support.v4.media.session.b_2
            .b(3, "Resize", ("resize: x, y, width, height: " + _offsetX + " " + _offsetY + " " + _width
                    + " " + _height))
        // Copies the bridge's current state into the handler before the resize is queued.
        resizeHandler.mraidState =
            (resizeHandler.mraidBridge as com.velvovik.adapters.exchange.rendering.views.webview.mraid.d_2).i
        val resizeMethod = com.velvovik.adapters.exchange.rendering.mraid.methods.c_2(
            resizeHandler,
            _width,
            _height,
            _offsetX,
            _offsetY,
            _allowOffscreen
        )
        val webView = resizeHandler.webView as com.velvovik.adapters.exchange.rendering.views.webview.i
        // Posting puts the resize on the web view's message queue, so it runs later rather than
        // inside this callback.
        webView.post(resizeMethod)
    }

    /**
     * Logs a failed resize-properties lookup under the Resize tag.
     */
    override fun a(e: Exception?) {
        com.bykv.vk.openvk.Lxb.Lxb.LD.lk.a_2.v(e, StringBuilder("executeGetResizeProperties failed: "), "Resize")
    }

    /**
     * Builds a track label from the localized language name joined with the flag labels; an empty
     * or "und" language contributes nothing. If both parts are empty, the format's own label is
     * returned, or an empty string. For example, "fr" with flag bit 2 set gives the French
     * language name and that flag's string, combined through the join pattern.
     */
    fun getLanguageDisplayName(format: Format): String {
        val language = format.language
        val dialect: String
        if (TextUtils.isEmpty(language) || "und" == language) {
            dialect = ""
        } else {
            dialect = getDisplayLanguage(language)
        }
        var result = joinNonEmpty(dialect, getFlagsLabel(format))
        if (TextUtils.isEmpty(result)) {
            val label = format.label
            result = if (!TextUtils.isEmpty(label)) label else ""
        }
        return result
    }

    /**
     * Turns a language tag into its name in the display locale with the first code point
     * upper-cased. For example, with a French display locale "fr" yields "français", which is
     * returned as "Français".
     */
    private fun getDisplayLanguage(normalizedLanguage: String): String {
        // Locale.forLanguageTag parses full BCP 47 tags from API 21; older levels treat the whole
        // string as a language code.
        val languageLocale =
            if (Util.SDK_INT >= 21) Locale.forLanguageTag(normalizedLanguage) else Locale(
                normalizedLanguage
            )
        // From API 24 the DISPLAY category locale is used, which can differ from the default
        // formatting locale.
        val displayLocale =
            if (Util.SDK_INT >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
        val languageName = languageLocale.getDisplayName(displayLocale)
        if (!TextUtils.isEmpty(languageName)) {
            try {
                // offsetByCodePoints keeps a surrogate pair together, so a first character outside
                // the BMP is upper-cased as a whole.
                val firstCodePointLen = languageName.offsetByCodePoints(0, 1)
                val upcaseFirstCodePoint =
                    languageName.substring(0, firstCodePointLen).uppercase(displayLocale)
                return upcaseFirstCodePoint + languageName.substring(firstCodePointLen)
            } catch (e: IndexOutOfBoundsException) {
                // the name is kept as it is
            }
        }
        return languageName
    }

    /**
     * Joins the non-empty items in order, combining the running result with each next item through
     * a two-argument Resources format string. No items, or only empty ones, give an empty string.
     * For example, items "A", "" and "B" give the format applied to "A" and "B". The wrapped
     * object must be a Resources.
     */
    fun joinNonEmpty(vararg items: String): String {
        var result = ""
        for (item in items) {
            if (item.isNotEmpty()) {
                if (TextUtils.isEmpty(result)) {
                    result = item
                } else {
                    val format = (`object` as Resources).getString(
                        2132017381,
                        result,
                        item
                    )
                    result = format
                }
            }
        }
        return result
    }

    /**
     * Adds a label for each set flag bit, checked in the order 2, 4, 8, then either bit of 0x440,
     * and joins them with joinNonEmpty. Bits 0x40 and 0x400 share one label, so setting both adds
     * it once. Flags of 0 give an empty string.
     */
    fun getFlagsLabel(format: Format): String {
        var result: String
        val flags: Int = format.flags
        val res: Resources = (`object` as Resources)
        result = ""
        if ((flags and 2) != 0) {
            result = res.getString(2132017385)
        }
        if ((flags and 4) != 0) {
            result = joinNonEmpty(result, res.getString(2132017388))
        }
        if ((flags and 8) != 0) {
            result = joinNonEmpty(result, res.getString(2132017387))
        }
        if ((flags and 0x440) != 0) {
            result = joinNonEmpty(result, res.getString(2132017386))
        }
        return result
    }

    fun getUuid(): UUID {
        return MediaConstants.DEFAULT_UUID
    }

    fun getType(): Int {
        return 1
    }

    /**
     * Hides the soft keyboard for the wrapped view's window; a null object does nothing.
     */
    fun hideKeyboard() {
        val view = `object` as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Page-change callbacks are accepted and ignored.
     */
    override fun onIndexChanged(index: Int) {}
    override fun onPageScrolled(position: Int, offset: Float) {}
    override fun onTitleChanged(index: Int, title: String?) {}
    override fun onScrollStateChanged(state: Int) {}

    /**
     * Forwards the click to onMenuItemSelected on an object reached through the wrapped value,
     * passing 0 as the first argument, and returns its result.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return (`object` as N_2).b.b.onMenuItemSelected(0, item)
    }

    /**
     * Unless the toolbar's presenter exists and its k() returns true, every registered menu
     * provider receives the menu first. The toolbar's own callback, if set, is then notified.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val toolbar = `object` as Toolbar
        val presenter = toolbar.b.u
        if (presenter == null || !presenter.k()) {
            for (provider in toolbar.H.b as CopyOnWriteArrayList<MenuProvider>) {
                (provider as V_2).a.s(menu)
            }
        }
        val callback = toolbar.P
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val callback = (`object` as Toolbar).P
        return false
    }

    /**
     * Stores the task's loaded ad in its cache under the request's key.
     */
    override fun onAdLoaded() {
        val task = `object` as AdLoadTask
        (task.cache as AdCache).ads.put((task.request as AdRequest).key, task.ad as LoadedAd)
    }

    override fun getJsonArray(): Any? {
        return `object` as JSONArray?
    }

    override fun isJsonArray(value: Any): Boolean {
        return value is JSONArray
    }

    /**
     * Builds the view with the factory registered under tag. An unknown tag throws
     * NoSuchElementException instead of returning null.
     */
    override fun getViewByTag(tag: String): View {
        val cache = `object` as ConcurrentHashMap<String, ViewFactory?>
        val factory = cache[tag]
        if (null == factory) {
            throw NoSuchElementException(null)
        }
        return factory.createView()
    }

    override fun setFlags(flags: Int) {
        (`object` as ContentInfo.Builder).setFlags(flags)
    }

    override fun setExtras(bundle: Bundle?) {
        (`object` as ContentInfo.Builder).setExtras(bundle)
    }

    /**
     * Builds the platform ContentInfo and wraps it so callers work with ContentInfoCompat.
     */
    override fun build(): ContentInfoCompat {
        return ContentInfoCompat(PlatformWrapper((`object` as ContentInfo.Builder).build()))
    }

    /**
     * Checks the product list and stores it as converted by zzco.zzk. A null list throws
     * NullPointerException, and an empty one throws IllegalArgumentException. All products must
     * share one type, ignoring "play_pass_subs" entries. For example, two "subs" products plus one
     * "play_pass_subs" pass, while "subs" mixed with "inapp" fails.
     */
    fun setProductList(productList: ArrayList<o_2>?) {
        require(!productList!!.isEmpty()) { "Product list cannot be empty." }
        val productTypes = HashSet<String?>()
        for (product in productList) {
            if ("play_pass_subs" != product.b) {
                productTypes.add(product.b)
            }
        }
        require(productTypes.size <= 1) { "All products should be of the same product type." }
        `object` = zzco.zzk(productList)
    }

    /**
     * Replaces the dialog's edge-to-edge bottom-sheet callback with one built from the new insets.
     * The old callback is removed first so only one stays registered, and the new one gets the
     * dialog window before it is added. The insets are returned unchanged.
     */
    override fun applyBottomSheetInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        val dialog = `object` as BottomSheetDialog
        if (dialog.o != null) {
            dialog.g.removeBottomSheetCallback(dialog.o)
        }
        dialog.o = EdgeToEdgeCallback(dialog.j, insets)
        dialog.o.setWindow(dialog.window)
        val behavior = dialog.g
        behavior.addBottomSheetCallback(dialog.o)
        return insets
    }

    /**
     * Provides the package name of the wrapped source's context. A null name throws with the
     * message used for a non-nullable provider.
     */
    override fun get(): Any {
        val packageName = ((`object` as ContextSource).context as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    /**
     * Returns the smallest buffered position across loaders, skipping any that report
     * Long.MIN_VALUE. If every loader reports it, or there are no loaders, Long.MIN_VALUE is
     * returned. For example, 5000, MIN_VALUE and 3000 give 3000.
     */
    override fun getBufferedPositionUs(): Long {
        var bufferedPositionUs = Long.MAX_VALUE
        for (loader in (`object` as Array<SequenceableLoader>)) {
            val loaderBufferedPositionUs = loader.getBufferedPositionUs()
            if (loaderBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs)
            }
        }
        return if (bufferedPositionUs == Long.MAX_VALUE) Long.MIN_VALUE else bufferedPositionUs
    }

    /**
     * Applies the same minimum rule as getBufferedPositionUs to next load positions.
     */
    override fun getNextLoadPositionUs(): Long {
        var nextLoadPositionUs = Long.MAX_VALUE
        for (loader in (`object` as Array<SequenceableLoader>)) {
            val loaderNextLoadPositionUs = loader.getNextLoadPositionUs()
            if (loaderNextLoadPositionUs != Long.MIN_VALUE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs)
            }
        }
        return if (nextLoadPositionUs == Long.MAX_VALUE) Long.MIN_VALUE else nextLoadPositionUs
    }

    /**
     * Lets loaders load until a pass makes no progress. Each pass takes the overall next load
     * position and calls continueLoading on every loader whose own next position equals it, or is
     * not MIN_VALUE and is at or before positionUs. For example, with loaders at 1000 and 4000 and
     * positionUs 2000, only the first loads; if it moves to 5000, the next pass picks the loader
     * at 4000. Returns true if any pass made progress.
     */
    override fun continueLoading(positionUs: Long): Boolean {
        var madeProgressThisIteration: Boolean
        var madeProgressOverall = false
        do {
            madeProgressThisIteration = false
            val nextLoadPositionUs = getNextLoadPositionUs()
            // Stops when no loader has a next load position, so the loop ends once there is
            // nothing left to load.
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                break
            }
            for (loader in (`object` as Array<SequenceableLoader>)) {
                val trackNextLoadPositionUs = loader.getNextLoadPositionUs()
                if (trackNextLoadPositionUs == nextLoadPositionUs
                    || trackNextLoadPositionUs != Long.MIN_VALUE && trackNextLoadPositionUs <= positionUs
                ) {
                    // Using or instead of || means every chosen loader gets its call, even after
                    // another loader in the pass has already made progress.
                    madeProgressThisIteration = madeProgressThisIteration or loader.continueLoading(
                        positionUs
                    )
                }
            }
            madeProgressOverall = madeProgressOverall or madeProgressThisIteration
        } while (madeProgressThisIteration)
        return madeProgressOverall
    }

    /**
     * Passes positionUs to every loader in array order.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        for (loader in (`object` as Array<SequenceableLoader>)) {
            loader.reevaluateBuffer(positionUs)
        }
    }

    /**
     * Returns true as soon as any loader is loading; an empty array gives false.
     */
    override fun isLoading(): Boolean {
        for (loader in (`object` as Array<SequenceableLoader>)) {
            if (loader.isLoading()) {
                return true
            }
        }
        return false
    }

    /**
     * Together with getEventTime and getNextEventTimeIndex, this reports one event at time 0 and
     * no later events. getCues returns the wrapped list whatever timeUs is.
     */
    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun getEventTime(index: Int): Long {
        return 0
    }

    override fun getNextEventTimeIndex(timeUs: Long): Int {
        return -1
    }

    override fun getCues(timeUs: Long): List<*> {
        return `object` as List<*>
    }

    fun onBillingResult(period: MediaPeriod) {}
    fun onBillingEvent(period: MediaPeriod) {}
    fun onActionPerformed(eventCode: Int, state: Int, args: Bundle?): Boolean {
        return false
    }

    /**
     * Reads the wrapped value as RequestData, so the cast throws if another type is held.
     */
    val requestData: RequestData
        get() = `object` as RequestData

    /**
     * Hands out job scheduler ids from a counter stored under "next_job_scheduler_id". The stored
     * value, or 0 if absent, is returned, and value + 1 is saved, wrapping to 0 after
     * Int.MAX_VALUE. A value outside 0..max returns 0 and stores 1. For example, with max 10, a
     * stored 7 returns 7 and saves 8. A stored 11 returns 0, first saving 12 and then 1.
     */
    fun nextJobSchedulerId(max: Int): Int {
        var id: Int
        // Locking on the class object serializes callers across all instances in the process, so
        // two callers cannot read the same counter value.
        synchronized(ContentHolder::class.java) {
            val workDatabase = `object` as WorkDatabase
            // c(), h() and f() bracket the read and update: h() runs only when both succeed, while
            // f() runs even when they fail.
            workDatabase.c()
            val value: Int
            try {
                val stored: Long? = workDatabase.j().u("next_job_scheduler_id")
                id = 0
                value = stored?.toInt() ?: 0
                val nextId = if (value == Int.MAX_VALUE) 0 else value + 1
                workDatabase.j().z(Preference("next_job_scheduler_id", nextId))
                workDatabase.h()
            } finally {
                workDatabase.f()
            }
            if (value in 0..max) {
                id = value
            } else {
                // out of range: restart the sequence
                (`object` as WorkDatabase).j().z(Preference("next_job_scheduler_id", 1))
            }
        }
        return id
    }

    fun getFallbackResult(i: Int): NodeInfo? {
        return null
    }

    fun getDefaultResult(i: Int): NodeInfo? {
        return null
    }

    /**
     * Evaluates with this instance as the evaluator. An EvaluableException passes through
     * unchanged; any other exception is wrapped in one with its message, or an empty message if it
     * has none.
     */
    fun evaluateExpression(expr: Evaluable): Any? {
        try {
            return expr.eval(this)
        } catch (e: Exception) {
            throw e as? EvaluableException ?: EvaluableException(e.message ?: "", e)
        }
    }

    companion object {
        @JvmStatic
        fun convertToTypedList(keys: EvaluableFunction, list: ArrayList<out Any?>): ArrayList<Any?> {
            val keyList = keys.arguments
            return list.mapIndexedTo(ArrayList<Any?>(list.size)) { index, it ->
                val key = keyList[minOf(index, keyList.lastIndex)]
                // The runtime type is mapped to an EvaluableType only for the check below; the
                // value itself changes only in the Long-to-Double case.
                val type = when (it) {
                    is Long -> EvaluableType.INTEGER
                    is Double -> EvaluableType.NUMBER
                    is Boolean -> EvaluableType.BOOLEAN
                    is String -> EvaluableType.STRING
                    is DateTime -> EvaluableType.DATETIME
                    is Color -> EvaluableType.COLOR
                    is Url -> EvaluableType.URL
                    is JSONObject -> EvaluableType.DICT
                    is JSONArray -> EvaluableType.ARRAY
                    null -> throw EvaluableException("Unable to find type for null")
                    else -> throw EvaluableException("Unable to find type for ${it::class.java.name}")
                }

                if (key.type != type && it is Long && key.type == EvaluableType.NUMBER) {
                    it.toDouble()
                } else {
                    it
                }
            }
        }

        /**
         * Compares through compareTo according to the operator's kind. Any other operator kind
         * reaches else and throws NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun compareByOperator(
            operator: ComparisonOperator,
            a: Comparable<Any>,
            b: Comparable<Any>
        ): Boolean {
            return when (operator) {
                is Less -> a < b
                is LessOrEqual -> a <= b
                is GreaterOrEqual -> a >= b
                is Greater -> a > b
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
