/*
 * A single bridge class carries two untyped slots, primary and secondary, which one of several
 * constructors fills; every method casts them to the types its own role needs. The roles are
 * unrelated: MPEG program table parsing, SCR timestamp search, codec adapter creation, Remote
 * Config rollout snapshots, a reflective mediation adapter cache, billing logging and flow
 * parameters, variable lookup, image URL rewriting, bottom sheet inset handling, script download
 * callbacks, bidder token forwarding and reflective analytics logging. An instance only works for
 * the methods that match the constructor that built it. Any other call fails with a
 * ClassCastException on the first cast.
 */
package app.velmetro

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodec
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import billingflow.FlowParams
import bits.ParsableBits
import bytes.ByteUtil
import callbacks.VariableCallback
import codec.AsyncCodecAdapter
import com.android.billingclient.api.I_2
import com.android.billingclient.api.o_2
import com.velvovik.internal.services.l_2
import com.velvovik.mediation.MediationAdapter
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzjz
import com.google.android.gms.internal.play_billing.zzkd
import com.google.android.gms.internal.play_billing.zzku
import com.google.android.gms.internal.play_billing.zzlk
import com.google.android.gms.internal.play_billing.zzlq
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.mobile.ads.common.BidderTokenLoadListener
import configerrors.ConfigException
import configs.ConfigCache
import configs.ConfigContainer
import destinations.Destinations
import disposables.Disposable
import encodings.PayloadEncoding
import errors.ErrorCollector
import extractor.Extractor
import extractor.ExtractorInput
import extractor.ExtractorOutput
import extractor.TimestampSearchResult
import extractor.TimestampSeeker
import holders.ValueHolder
import imageloaders.WrappedImageLoader
import images.ImageCallback
import images.ImageLoader
import images.LoadReference
import insets.InsetsListener
import insets.WindowInsetsWrapper
import logging.DebugLog
import media.MediaUtil
import media.ParsableBytes
import media.PmtSectionReader
import media.TimestampAdjuster
import media.TraceUtil
import mediacodec.CodecAdapterFactory
import mediacodec.CodecConfiguration
import mediacodec.ThreadSupplier
import observers.VariableObserver
import org.json.JSONException
import padding.RelativePadding
import playback.PlaybackListener
import reflection.ClassFinder
import rollouts.RolloutAssignmentBuilder
import rollouts.RolloutsSnapshot
import runnables.DispatchRunnable
import shared.DefaultParams
import transportruntime.EventRuntime
import tsextractor.ScrReader
import tsextractor.SectionPayloadReader
import tsextractor.SectionReader
import tsextractor.TrackIdGenerator
import tsextractor.TransportStreamExtractor
import urlmodifiers.AssetUrlModifier
import variabledata.Variable
import variables.VariableController
import variables.VariableStore
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements many unrelated listener and factory interfaces at once. Each override reads primary
 * and secondary under its own assumed types, so the constructor chosen sets which overrides can
 * run.
 */
class AdsBridge : VariableController, com.android.billingclient.api.F_2,
    com.velvovik.adapters.exchange.rendering.mraid.methods.network.b_2,
    com.velvovik.adapters.exchange.rendering.loading.c_2, BidderTokenLoadListener,
    com.velvovik.mediation.b_2, InsetsListener, ImageLoader, TimestampSeeker,
    SectionPayloadReader, CodecAdapterFactory {

    /**
     * Untyped slot whose meaning depends on the constructor. Examples are a map of adapters, a
     * Handler, a ConfigCache, billing client info, an Application or a cached analytics instance.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second untyped slot, paired with primary. Examples are a ParsableBytes buffer, a
     * ValueHolder, a WeakReference, an AtomicBoolean or a reflected Method.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Mode 14 gives a plain HashMap in primary and leaves secondary null. Mode 23 gives two
     * synchronized insertion-ordered maps. Any other mode gives a main-looper Handler plus a
     * LinkedList. The flag argument is not read.
     */
    constructor(mode: Int, flag: Boolean) {
        when (mode) {
            14 -> primary = HashMap<Any?, Any?>()
            23 -> {
                primary = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
                secondary = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
            }
            else -> {
                primary = Handler(Looper.getMainLooper())
                secondary = LinkedList<Any?>()
            }
        }
    }

    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The activity is held weakly, so getActivity can return null once the activity is collected,
     * while the application is held strongly.
     */
    constructor(application: Application?, activity: Activity?) {
        primary = application
        secondary = WeakReference(activity)
    }

    /**
     * Transport setup failures are swallowed. The holder records them by setting its flag instead
     * of failing construction, so the billing log methods can still be called on this instance.
     */
    constructor(context: Context?, clientInfo: zzku?) {
        val holder = ValueHolder(0, 0)
        try {
            EventRuntime.initialize(context)
            holder.value = EventRuntime.getInstance().newFactory(Destinations.DEFAULT)
                .getTransport("PLAY_BILLING_LIBRARY", PayloadEncoding("proto"), DefaultParams())
        } catch (e: Throwable) {
            // Any Throwable, including errors from EventRuntime.initialize, ends up here.
            // holder.value stays at its initial value.
            holder.flag = true
        }
        secondary = holder
        primary = clientInfo
    }

    /**
     * The AtomicBoolean starts false and is set true only when createExtractor sees a
     * ClassNotFoundException.
     */
    constructor(loader: com.applovin.impl.sdk.ad.f_2?) {
        primary = loader
        secondary = AtomicBoolean(false)
    }

    constructor()

    override fun a() {
        android.support.v4.media.session.b_2.b(3, "g", "Expand failed")
    }

    /**
     * Script download failure callback. primary holds the script name and secondary holds the a_2
     * storage.
     */
    override fun b(s: String?) {
        val name = primary as String?
        android.support.v4.media.session.b_2.h("JsScriptsDownloader", "Can't download script " + name + "(" + s + ")")
        val storage = secondary as com.velvovik.adapters.exchange.rendering.sdk.scripts.a_2
        (storage.a as SharedPreferences).edit().remove(name).apply()
        // The file is resolved as storage.b plus the script name. If delete returns false, nothing
        // is logged and the method continues.
        val file = File(storage.b as File?, name)
        try {
            if (file.delete()) {
                android.support.v4.media.session.b_2.b(4, "JsScriptsStorage", "Not fully downloaded file removed.")
            }
        } catch (e: Throwable) {
            // A partial file that cannot be removed is left in place
        }
        // The name is dropped from c_2.b whether or not the file was removed, just as d does on
        // success.
        com.velvovik.adapters.exchange.rendering.sdk.c_2.b.remove(name)
    }

    /**
     * When c_2.k(s1) returns true, s goes straight to playVideo on owner.d. Otherwise owner.a must
     * be non-null, and the work is posted to the main looper with primary as the PlaybackListener.
     */
    override fun a(s: String?, s1: String?) {
        val isVideo = com.velvovik.adapters.exchange.rendering.utils.helpers.c_2.k(s1)
        val owner = secondary as I_2
        if (isVideo) {
            (owner.d as com.velvovik.adapters.exchange.rendering.views.webview.mraid.d_2).playVideo(s)
            return
        }
        val context = owner.a
        if (context == null) {
            android.support.v4.media.session.b_2.h("g", "Context is null")
            return
        }
        // A new main-looper Handler is made for each call. F_2 receives owner, s, the context, the
        // listener and the int 10.
        Handler(Looper.getMainLooper()).post(
            com.applovin.impl.F_2(owner, s, context, primary as PlaybackListener?, 10)
        )
    }

    override fun initialize(adjuster: TimestampAdjuster?, output: ExtractorOutput?, idGenerator: TrackIdGenerator?) {}

    /**
     * Reads the program entries of a PAT section and registers a reader for each new program PID.
     */
    override fun consume(data: ParsableBytes) {
        // The section is ignored unless its first byte is zero and the high bit of its second byte
        // is set. Both bytes are consumed by the check either way.
        if (data.readUnsignedByte() != 0 || (data.readUnsignedByte() and 0x80) == 0) {
            return
        }
        // Skips the remaining header bytes, so the read position lands on the first 4-byte program
        // entry.
        data.skipBytes(6)
        // Each entry is exactly 4 bytes, and integer division drops a trailing partial entry. For
        // example, 14 bytes left gives 3 entries, and 2 bytes go unread.
        val programCount = data.bytesLeft() / 4
        val extractor = secondary as TransportStreamExtractor
        var index = 0
        while (index < programCount) {
            // The shared ParsableBits scratch array is refilled and rewound for every entry, so
            // each entry is decoded from bit 0.
            val bits = primary as ParsableBits
            data.readBytes(bits.data, 0, 4)
            bits.setPosition(0)
            val programNumber = bits.readBits(16)
            bits.skipBits(3)
            // Program number 0 has no program PID to register. Its 13-bit field is skipped so the
            // bit position stays consistent.
            if (programNumber == 0) {
                bits.skipBits(13)
            } else {
                val pid = bits.readBits(13)
                // A PID that already has a reader is left alone, so a repeated PID never replaces
                // its reader or counts twice in remainingPmtCount.
                if (extractor.readers.get(pid) == null) {
                    extractor.readers.put(pid, SectionReader(PmtSectionReader(extractor, pid)))
                    extractor.remainingPmtCount++
                }
            }
            index++
        }
        // After all entries are handled, the reader registered at key 0 is removed from the
        // extractor.
        extractor.readers.remove(0)
    }

    /**
     * Builds one assignment per rollout. The parameter value is taken from the active config
     * first, then the default config, then an empty string. Any JSONException inside the loop is
     * rethrown as ConfigException, so one malformed rollout aborts the whole snapshot.
     */
    @Throws(JSONException::class)
    fun buildRolloutsState(container: ConfigContainer): RolloutsSnapshot {
        val rollouts = container.rollouts
        val templateVersion = container.templateVersion
        val assignments = HashSet<Any?>()
        var index = 0
        while (index < rollouts.length()) {
            try {
                val rollout = rollouts.getJSONObject(index)
                val rolloutId = rollout.getString("rolloutId")
                val keys = rollout.getJSONArray("affectedParameterKeys")
                // Only the first affected key is used. Extra keys are logged and otherwise
                // ignored.
                if (keys.length() > 1) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        String.format(
                            "Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                            rolloutId, keys
                        )
                    )
                }
                // optString returns an empty string when the array has no element at index 0, so a
                // rollout with no keys still produces an assignment.
                val parameterKey = keys.optString(0, "")
                // primary and secondary are two ConfigCache instances. get() may return null, and
                // in that case that source is skipped.
                val active = (primary as ConfigCache).get()
                var fallback: String? = null
                var value: String?
                if (active != null) {
                    value = try {
                        active.configs.getString(parameterKey)
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    value = null
                }
                // A key missing from the active config throws inside getString and is caught as
                // null. The lookup then falls through to the defaults, exactly as when there is no
                // active config.
                if (value == null) {
                    val defaults = (secondary as ConfigCache).get()
                    if (defaults != null) {
                        try {
                            fallback = defaults.configs.getString(parameterKey)
                        } catch (e: JSONException) {
                            // Missing default keeps the empty value
                        }
                    }
                    // For example, if the key is absent from both caches, fallback stays null and
                    // the stored value is an empty string.
                    value = fallback ?: ""
                }
                val builder = RolloutAssignmentBuilder()
                if (rolloutId == null) {
                    throw NullPointerException("Null rolloutId")
                }
                builder.rolloutId = rolloutId
                val variantId = rollout.getString("variantId")
                if (variantId == null) {
                    throw NullPointerException("Null variantId")
                }
                builder.variantId = variantId
                if (parameterKey == null) {
                    throw NullPointerException("Null parameterKey")
                }
                builder.parameterKey = parameterKey
                builder.parameterValue = value
                builder.templateVersion = templateVersion
                // Sets bit 1 in setFlags after the template version has been assigned.
                builder.setFlags = builder.setFlags or 1
                assignments.add(builder.build())
                index++
            } catch (e: JSONException) {
                // getJSONObject, getString("rolloutId"), getJSONArray and getString("variantId")
                // all throw on missing fields, and each failure lands here.
                throw ConfigException("Exception parsing rollouts metadata to create RolloutsState.", e)
            }
        }
        return RolloutsSnapshot(assignments)
    }

    /**
     * Returns a cached adapter, or creates one through reflection and caches it. A failed creation
     * stores null under the key, so later calls return null without trying again.
     */
    fun getOrCreateAdapter(net: String): MediationAdapter? {
        @Suppress("UNCHECKED_CAST")
        val adapters = primary as HashMap<String, MediationAdapter?>
        val existing = adapters[net]
        if (existing != null) {
            return existing
        }
        // A key present with a null value marks an earlier failed creation.
        if (adapters.containsKey(net)) {
            return null
        }
        var created: MediationAdapter? = null
        try {
            created = instantiateAdapter(net)
        } catch (e: NoClassDefFoundError) {
            // Each failure kind gets its own message at log priority 5. For example, a missing
            // adapter class is reported as "adapter not found".
            Log.println(5, "CAS.AI", "Create [" + net + "] " + "SDK not found: " + e.localizedMessage)
        } catch (e: ClassNotFoundException) {
            Log.println(5, "CAS.AI", "Create [" + net + "] " + "adapter not found: " + e.localizedMessage)
        } catch (e: Throwable) {
            Log.println(5, "CAS.AI", "Create [" + net + "] " + "failed: " + e)
        }
        // This runs for both success and failure, which gives the negative caching described
        // above.
        adapters[net] = created
        return created
    }

    /**
     * Checks availability without instantiating anything. The order is: empty name, special case,
     * cached adapter, cached failure, then a class lookup.
     */
    fun isAdapterAvailable(net: String): Boolean {
        // Returning early here also protects adapterClassSuffix, which reads the first character
        // and would throw on an empty name.
        if (net.length == 0) {
            return false
        }
        // DSPExchange is reported as available without any map or class lookup.
        if (net == "DSPExchange") {
            return true
        }
        val adapters = primary as HashMap<*, *>
        if (adapters[net] != null) {
            return true
        }
        // A cached null means an earlier creation failed, so the class lookup below is skipped.
        if (adapters.containsKey(net)) {
            return false
        }
        // For example, "admob" is looked up as com.velvovik.adapters.AdmobAdapter.
        return ClassFinder.find("com.velvovik" + adapterClassSuffix(net)) != null
    }

    /**
     * The three log methods build a zzlk record the same way. Each sets the client info from
     * primary and one payload field, then passes the record to the ValueHolder in secondary. Any
     * Throwable is caught and reported as "Unable to log." instead of being thrown.
     */
    fun logFailure(failure: zzjz?) {
        if (failure == null) {
            return
        }
        try {
            val builder = zzlk.zzc()
            builder.zzo(primary as zzku?)
            builder.zza(failure)
            (secondary as ValueHolder).log(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    fun logSuccess(success: zzkd?) {
        if (success == null) {
            return
        }
        try {
            val builder = zzlk.zzc()
            builder.zzo(primary as zzku?)
            builder.zzm(success)
            (secondary as ValueHolder).log(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Unlike logFailure and logSuccess, a null event is not filtered out. It is passed to zzp
     * inside the try block.
     */
    fun logEvent(event: zzlq?) {
        try {
            val holder = secondary as ValueHolder
            val builder = zzlk.zzc()
            builder.zzo(primary as zzku?)
            builder.zzp(event)
            holder.log(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * The local VariableStore in secondary is checked first. A name missing there is resolved by
     * the VariableController in primary. The other VariableController overrides below go only to
     * primary.
     */
    override fun getVariable(name: String): Variable? {
        val variable = (secondary as VariableStore).getVariable(name)
        if (variable == null) {
            return (primary as VariableController).getVariable(name)
        }
        return variable
    }

    /**
     * Script download success callback. It marks the name true in the a_2 preferences, which is
     * the key that b removes on failure.
     */
    override fun d(s: String?) {
        val name = primary as String?
        android.support.v4.media.session.b_2.b(4, "JsScriptsDownloader", "JS scripts saved: " + name)
        ((secondary as com.velvovik.adapters.exchange.rendering.sdk.scripts.a_2).a as SharedPreferences).edit()
            .putBoolean(name, true).apply()
        // If d_2.a() returns null, the b_2 step is skipped, but the name is still dropped from
        // c_2.b.
        val context = com.velvovik.adapters.exchange.rendering.sdk.d_2.a()
        if (context != null) {
            com.velvovik.adapters.exchange.rendering.sdk.b_2.a(context).h()
        }
        com.velvovik.adapters.exchange.rendering.sdk.c_2.b.remove(name)
    }

    /**
     * Applies window insets to the view. It uses the original padding saved in secondary and the
     * BottomSheetBehavior held by primary's value. Each flag read from the behavior turns one
     * padding or margin adjustment on.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsWrapper): WindowInsetsWrapper {
        val padding = secondary as RelativePadding
        val start = padding.start
        val holder = primary as ValueHolder
        val impl = windowInsets.impl
        // Two inset sets are read from the wrapper. Padding and margins use the first set, and the
        // second is used only for the bottom value stored in behavior.n.
        val systemInsets = impl.getInsets(519)
        val gestureInsets = impl.getInsets(32)
        val behavior = holder.value as BottomSheetBehavior<*>
        // behavior.x always receives the top inset, before any flag is checked.
        behavior.x = systemInsets.top
        val isRtl = com.google.android.material.internal.k_2.f(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val paddingBottomEnabled = behavior.p
        // When behavior.p is true, the bottom inset is stored in behavior.w and added to the saved
        // bottom padding. For example, an inset of 48 with a saved padding of 16 gives a bottom
        // padding of 64.
        if (paddingBottomEnabled) {
            val bottomInset = windowInsets.getBottomInset()
            behavior.w = bottomInset
            paddingBottom = bottomInset + padding.bottom
        }
        val end = padding.end
        val left = systemInsets.left
        // With start 16, end 8 and left inset 24, the left padding becomes 40. When isRtl is true
        // it becomes 32, because start and end swap sides.
        if (behavior.q) {
            paddingLeft = (if (isRtl) end else start) + left
        }
        val right = systemInsets.right
        // This mirrors the left case. The right side uses end unless isRtl is true, and then it
        // uses start.
        if (behavior.r) {
            paddingRight = (if (!isRtl) end else start) + right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var changed = false
        // Margins are written only when they differ from the current value. changed tracks whether
        // any margin was written.
        if (behavior.t && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            changed = true
        }
        if (behavior.u && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            changed = true
        }
        if (behavior.v) {
            val top = systemInsets.top
            if (layoutParams.topMargin != top) {
                layoutParams.topMargin = top
                changed = true
            }
        }
        // layoutParams is assigned back only when a margin changed, so unchanged insets cause no
        // layout params update.
        if (changed) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        // holder.flag decides whether the second inset set's bottom value is copied into
        // behavior.n.
        val updateGestureInset = holder.flag
        if (updateGestureInset) {
            behavior.n = gestureInsets.bottom
        }
        // behavior.p(false) is called only when bottom padding was enabled or the gesture inset
        // was copied. Otherwise the insets are returned with no further call.
        if (!paddingBottomEnabled && !updateGestureInset) {
            return windowInsets
        }
        behavior.p(false)
        return windowInsets
    }

    /**
     * Scans pack headers for SCR timestamps to locate the target time within the peeked range.
     */
    override fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult {
        // The scan only peeks, so the input's read position is unchanged. All returned positions
        // are absolute, found by adding the peeked offset to inputPosition.
        val inputPosition = input.position
        // At most 20000 bytes are examined. For example, with 5000 bytes left before the end, only
        // 5000 are peeked.
        val bytesToSearch = Math.min(20000L, input.length - inputPosition).toInt()
        val buffer = secondary as ParsableBytes
        buffer.reset(bytesToSearch)
        input.peekFully(buffer.data, 0, bytesToSearch, false)
        var lastPackEnd = -1
        var lastScrPosition = -1
        // This sentinel value means no SCR has been seen yet. It is also the value that readScr
        // returns when a pack yields none.
        var lastScrTimestamp = -9223372036854775807L
        while (buffer.bytesLeft() >= 4) {
            // The scan moves one byte at a time until a 4-byte word equals 442, and only then
            // treats the bytes that follow as a pack.
            if (ByteUtil.readIntAt(buffer.position, buffer.data) != 442) {
                buffer.skipBytes(1)
                continue
            }
            buffer.skipBytes(4)
            val scr = ScrReader.readScr(buffer)
            if (scr != -9223372036854775807L) {
                val timestamp = (primary as TimestampAdjuster).adjustTimestamp(scr)
                // If the very first SCR is already past the target, the result carries that
                // timestamp and the starting position, with code -1. If an earlier SCR exists, its
                // recorded position is returned with code 0.
                if (timestamp > targetTimestamp) {
                    if (lastScrTimestamp == -9223372036854775807L) {
                        return TimestampSearchResult(-1, timestamp, inputPosition)
                    }
                    return TimestampSearchResult(0, -9223372036854775807L, inputPosition + lastScrPosition)
                }
                // An SCR before the target but within 100000 units of it counts as close enough.
                // For example, with target 1000000 and SCR 950000, the current buffer position is
                // returned with code 0.
                if (timestamp + 100000L > targetTimestamp) {
                    val position = inputPosition + buffer.position
                    return TimestampSearchResult(0, -9223372036854775807L, position)
                }
                // Remembered so that a later SCR that overshoots can point back at this one.
                lastScrPosition = buffer.position
                lastScrTimestamp = timestamp
            }
            val limit = buffer.limit
            // Skip the rest of the pack, jumping to the limit when it is truncated
            run skipPack@{
                // Each truncation check jumps to the limit, which leaves fewer than 4 bytes and so
                // ends the outer scan loop.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                buffer.skipBytes(9)
                // Only the low 3 bits give the stuffing byte count. For example, a byte of 250
                // means 2 stuffing bytes.
                val stuffingLength = buffer.readUnsignedByte() and 7
                if (buffer.bytesLeft() < stuffingLength) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                buffer.skipBytes(stuffingLength)
                if (buffer.bytesLeft() < 4) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                // A word equal to 443 right after the stuffing is skipped along with its 2-byte
                // length field and that many further bytes. If no such word is present, nothing is
                // skipped here.
                if (ByteUtil.readIntAt(buffer.position, buffer.data) == 443) {
                    buffer.skipBytes(4)
                    val headerLength = buffer.readUnsignedShort()
                    if (buffer.bytesLeft() < headerLength) {
                        buffer.setPosition(limit)
                        return@skipPack
                    }
                    buffer.skipBytes(headerLength)
                }
                while (buffer.bytesLeft() >= 4) {
                    val startCode = ByteUtil.readIntAt(buffer.position, buffer.data)
                    // Packet skipping stops at the next 442, at 441, or at any word whose upper
                    // three bytes are not 0x000001. The outer loop then takes over from that
                    // position.
                    if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                        break
                    }
                    buffer.skipBytes(4)
                    if (buffer.bytesLeft() < 2) {
                        buffer.setPosition(limit)
                        break
                    }
                    val packetLength = buffer.readUnsignedShort()
                    // A packet length that runs past the peeked data is clamped to the limit
                    // instead of failing.
                    buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength))
                }
            }
            // Marks where the last examined pack ended. It is used only in the result returned
            // after the scan when every SCR fell before the target.
            lastPackEnd = buffer.position
        }
        // Reached only when every SCR found fell more than 100000 units before the target. The
        // result reports the last one with code -2 and the end of the last pack.
        if (lastScrTimestamp != -9223372036854775807L) {
            return TimestampSearchResult(-2, lastScrTimestamp, inputPosition + lastPackEnd)
        }
        return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE
    }

    override fun setChangeCallback(callback: VariableCallback?) {
        (primary as VariableController).setChangeCallback(callback)
    }

    override fun subscribe(name: String, errors: ErrorCollector?, observer: VariableObserver?): Disposable? {
        return (primary as VariableController).subscribe(name, errors, observer)
    }

    override fun cleanupSubscriptions() {
        (primary as VariableController).cleanupSubscriptions()
    }

    override fun restoreSubscriptions() {
        (primary as VariableController).restoreSubscriptions()
    }

    override fun declareVariable(variable: Variable?) {
        (primary as VariableController).declareVariable(variable)
    }

    /**
     * Both image loads rewrite the URL first and then delegate to the WrappedImageLoader in
     * primary.
     */
    override fun loadImage(imageUrl: String, callback: ImageCallback?): LoadReference? {
        return (primary as WrappedImageLoader).loadImage(applyUrlModifiers(imageUrl), callback)
    }

    override fun loadImageBytes(imageUrl: String, callback: ImageCallback?): LoadReference? {
        return (primary as WrappedImageLoader).loadImageBytes(applyUrlModifiers(imageUrl), callback)
    }

    /**
     * Points the search buffer at the shared empty array, so the peeked data is no longer held by
     * the buffer after a seek.
     */
    override fun onSeekFinished() {
        val empty = MediaUtil.EMPTY_BYTES
        val buffer = secondary as ParsableBytes
        buffer.reset(empty, empty.size)
    }

    /**
     * Validates purchase parameters and assembles a FlowParams. primary holds the product details
     * list and secondary holds the e_2 update parameters.
     */
    fun buildFlowParams(): FlowParams {
        val details = primary as ArrayList<*>?
        val hasDetails = details != null && !details.isEmpty()
        // A null or empty list is rejected before any element is read, which keeps the [0] access
        // below in bounds.
        if (!hasDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        @Suppress("UNCHECKED_CAST")
        (primary as ArrayList<com.android.billingclient.api.d_2>).forEach(com.android.billingclient.api.z_2())
        val params = FlowParams()
        @Suppress("UNCHECKED_CAST")
        params.hasPackageName = hasDetails && !(primary as ArrayList<com.android.billingclient.api.d_2>)[0].a.b
            .optString("packageName").isEmpty()
        // The conflicting-field and required-field checks below throw IllegalArgumentException
        // with the messages shown.
        val updateParams = secondary as com.android.billingclient.api.e_2
        var hasOldPurchase = true
        if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
            hasOldPurchase = false
        }
        val noExternalTransactionId = TextUtils.isEmpty(null)
        if (hasOldPurchase && !noExternalTransactionId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        if (!updateParams.a && !hasOldPurchase && noExternalTransactionId) {
            throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
        }
        // Each call creates new DefaultParams and extras instead of sharing them between
        // FlowParams instances.
        params.params = DefaultParams()
        params.extras = ArrayList<Any?>()
        val list = primary as ArrayList<*>?
        params.productDetails = if (list != null) zzco.zzk(list) else zzco.zzl()
        return params
    }

    /**
     * The checks run in a fixed order: the first_party product type, then a missing product id,
     * then a missing type. Only the first failing check is reported.
     */
    fun buildProduct(): o_2 {
        if ("first_party" == secondary as String?) {
            throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
        }
        if (primary as String? == null) {
            throw IllegalArgumentException("Product id must be provided.")
        }
        if (secondary as String? == null) {
            throw IllegalArgumentException("Product type must be provided.")
        }
        // o_2 receives this instance, with primary as the product id and secondary as the product
        // type.
        return o_2(this)
    }

    /**
     * Failure and success both post a DispatchRunnable through a_2.b with the same bidder and kind
     * 22. The failure path passes an empty string where the token would go.
     */
    override fun onBidderTokenFailedToLoad(failureReason: String) {
        val bidder = primary as com.velvovik.adapters.yandex.b_2
        com.velvovik.sdk.base.a_2.b(
            DispatchRunnable(bidder, secondary as com.velvovik.internal.bidding.b_2?, "", 22)
        )
    }

    override fun onBidderTokenLoaded(bidderToken: String) {
        val bidder = primary as com.velvovik.adapters.yandex.b_2
        com.velvovik.sdk.base.a_2.b(
            DispatchRunnable(bidder, secondary as com.velvovik.internal.bidding.b_2?, bidderToken, 22)
        )
    }

    @Throws(IOException::class)
    override fun createCodecAdapter(configuration: CodecConfiguration): AsyncCodecAdapter {
        val codecName = configuration.codecInfo.name
        var adapter: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            // The trace section covers only codec and adapter creation. initialize runs after it
            // ends.
            TraceUtil.beginSection("createCodec:" + codecName)
            codec = MediaCodec.createByCodecName(codecName)
            adapter = AsyncCodecAdapter(
                codec,
                (primary as ThreadSupplier).get() as HandlerThread,
                (secondary as ThreadSupplier).get() as HandlerThread
            )
            TraceUtil.endSection()
            AsyncCodecAdapter.initialize(adapter, configuration.mediaFormat, configuration.surface, configuration.crypto)
            return adapter
        } catch (e: Exception) {
            // If creation failed before the adapter existed, only the raw codec is released.
            // Otherwise the adapter's release is used. The exception is then rethrown.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Returns null once the weakly held activity has been collected.
     */
    fun getActivity(): Activity? {
        return (secondary as WeakReference<*>).get() as Activity?
    }

    /**
     * ActivityNotFoundException is thrown when no application was supplied, instead of returning
     * null.
     */
    fun getApplication(): Application {
        val application = primary as Application?
        if (application == null) {
            throw ActivityNotFoundException()
        }
        return application
    }

    /**
     * Asks f_2.d() for a constructor and invokes it with the given arguments. The lookup runs
     * while holding the AtomicBoolean's lock, so concurrent callers do it one at a time.
     */
    fun createExtractor(vararg args: Any?): Extractor? {
        val loaded = secondary as AtomicBoolean
        // Once a ClassNotFoundException has set the flag, every later call returns null without
        // calling d() again. Other exceptions are thrown as RuntimeException and leave the flag
        // unset.
        val constructor: Constructor<*>? = synchronized(loaded) {
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    (primary as com.applovin.impl.sdk.ad.f_2).d()
                } catch (e: ClassNotFoundException) {
                    (secondary as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        // Any failure from the constructor call, including a wrong argument count, is rethrown as
        // IllegalStateException.
        try {
            return constructor.newInstance(*args) as Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    fun applyUrlModifiers(imageUrl: String): String {
        var url = imageUrl
        @Suppress("UNCHECKED_CAST")
        for (modifier in secondary as List<AssetUrlModifier>) {
            if (url.startsWith("divkit-asset", false)) {
                url = "file:///android_asset/divkit/" + url.substringAfter("divkit-asset://")
            }
        }
        return url
    }

    /**
     * On the first call, with primary null, the analytics instance and its logEvent method are
     * looked up by reflection and cached. The instance is obtained with the Context from
     * l_2.h.s(). Later calls reuse the cached pair and skip the lookup.
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun logAnalyticsEvent(bundle: Bundle?, s: String?) {
        if (primary == null) {
            val instance = FirebaseAnalytics::class.java.getMethod("getInstance", Context::class.java)
                .invoke(null, l_2.h.s())
            primary = instance!!
            secondary = FirebaseAnalytics::class.java.getMethod("logEvent", String::class.java, Bundle::class.java)
        }
        val analytics = primary
        // The event is sent only when both the instance and the Method are non-null. Reflection
        // errors are thrown to the caller as the declared exceptions.
        if (analytics != null) {
            val method = secondary as Method?
            if (method != null) {
                method.invoke(analytics, s, bundle)
            }
        }
    }

    /**
     * Reads the cache only and never creates an adapter. The result is null both for an unknown
     * network and for a cached failure.
     */
    fun getAdapter(net: String): MediationAdapter? {
        return (primary as HashMap<*, *>)[net] as MediationAdapter?
    }

    companion object {

        /**
         * Builds the adapter class name suffix for a network, capitalizing its first letter.
         */
        @JvmStatic
        fun adapterClassSuffix(s: String): String {
            var name = s
            // Reads index 0 directly, so an empty name throws. For example, "admob" becomes
            // ".adapters.AdmobAdapter" and "AdMob" stays as it is.
            val first = name[0]
            if (Character.isLowerCase(first)) {
                name = first.titlecase(Locale.ENGLISH) + name.substring(1)
            }
            return ".adapters." + name + "Adapter"
        }

        /**
         * Loads the adapter class under com.velvovik and calls its no-argument constructor. Class,
         * constructor and cast failures reach the caller, and getOrCreateAdapter logs them by
         * kind.
         */
        @JvmStatic
        fun instantiateAdapter(net: String): MediationAdapter {
            val instance = Class.forName("com.velvovik" + adapterClassSuffix(net))
                .getDeclaredConstructor().newInstance()
            return instance as MediationAdapter
        }

        /**
         * Only Vungle and Yandex settings are changed, and only when their key is absent. A
         * placeholder value is written under EndPointID or sspId respectively. Any other network
         * is left untouched.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun applyDefaultSettings(data: com.velvovik.internal.mediation.f_2) {
            val network = data.a
            if (network == "Vungle") {
                val settings = data.c()
                if (!settings.has("EndPointID")) {
                    settings.put("EndPointID", "YOUR_ENDPOINT_ID")
                    return
                }
            } else if (network == "Yandex") {
                val settings = data.c()
                if (!settings.has("sspId")) {
                    settings.put("sspId", "YOUR_SSP_ID")
                }
            }
        }

        /**
         * Fills a missing app id from adsData, then applies the settings to the adapter.
         */
        @JvmStatic
        fun prepareAdapter(
            settings: com.velvovik.internal.mediation.f_2,
            adsData: com.velvovik.internal.a_2,
            adapter: MediationAdapter,
        ) {
            // The app id is filled only when the adapter's current id is empty. AdMob takes
            // adsData.h and AppLovin takes adsData.j, and null values are skipped.
            if (adapter.getAppID().length == 0) {
                val network = settings.a
                if (network == "AdMob") {
                    val appId = adsData.h
                    if (appId != null) {
                        adapter.setAppID(appId)
                    }
                } else if (network == "AppLovin") {
                    val appId = adsData.j
                    if (appId != null) {
                        adapter.setAppID(appId)
                    }
                }
            }
            // A Throwable from prepareSettings is swallowed. It is printed with the settings' tag
            // only when l_2.m is true.
            try {
                adapter.prepareSettings(settings)
            } catch (e: Throwable) {
                val tag = settings.a()
                if (l_2.m) {
                    DebugLog.print(3, tag, "Apply settings failed: " + e)
                }
            }
        }
    }
}
