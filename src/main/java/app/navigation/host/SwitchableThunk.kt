/*
 * Holds one zero-argument function object that picks one of 23 small tasks by the integer kind and
 * runs it on the stored source value. Each branch casts the source to the type it needs, so the
 * kind and the source must be set in matching pairs. Most branches build or look up one value and
 * return it. Kind 2 and kind 11 change shared state, and kind 15 restores and registers saved
 * navigation state. The one-argument constructor fixes kind 21, which runs the given block and
 * turns an unverified TLS peer into an empty list.
 */
package app.navigation.host

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.Q_2
import androidx.lifecycle.b0_2
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.fragment.NavHostFragment
import app.actions.Callback
import app.actions.Dismissible
import app.database.ConnectionTracker
import app.datastore.FileDataStore
import app.errors.ErrorReporter
import app.inject.InstanceProvider
import app.keys.CompositeKey
import app.lambdas.SwitchableReceiver
import app.lists.RecyclerBinding
import app.lists.RecyclerHost
import app.loaders.SourceLoader
import app.model.Element
import app.navcore.DeepLinkPattern
import app.navcore.GraphInflater
import app.navcore.NavigationController
import app.navfragment.DialogDestinationNavigator
import app.navfragment.FragmentDestinationNavigator
import app.navstate.BackStackViewModel
import app.render.RenderState
import app.res.ResourceContextWrapper
import app.res.WrappedResources
import app.screens.Screen
import app.serial.BuiltDescriptor
import app.serial.ContextualDescriptor
import app.serial.OpenKind
import app.serial.StructuredKind
import app.serialbuild.DescriptorBuilders
import app.serializers.PolymorphicTypeSerializer
import app.serialutil.DescriptorHashing
import app.serialutil.ObjectTypeSerializer
import app.sources.DataSource
import app.sqlite.StoreOpenHelper
import app.storage.StorageComponent
import app.storage.StorageSession
import app.time.DateTime
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.Calendar
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda

/**
 * Function object whose behaviour is selected by [kind]; [source] is the value it works on.
 */
class SwitchableThunk : Lambda<Any?>, () -> Any? {
    /**
     * Kinds 0 to 21 each pick their own branch, and any other value falls through to the
     * RecyclerHost branch.
     */
    @JvmField
    val kind: Int
    /**
     * Each kind casts this value to a different type, so a source of the wrong type throws
     * ClassCastException when invoke runs, not at construction.
     */
    @JvmField
    val source: Any?

    constructor(source: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.source = source
    }

    /**
     * Stores the block itself as the source under kind 21, so invoke calls the block and catches
     * the peer-verification failure.
     */
    constructor(block: () -> Any?) : this(block, 21)

    /**
     * Nothing is cached, so each call repeats the branch's work and its side effects.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // A null certificateSource throws NullPointerException, and a certificate that is not
            // an X509Certificate throws ClassCastException.
            0  -> { val c = (source as SecureSession).certificateSource!!; c.certificates().map { it as X509Certificate } }
            // The calendar is set to the DateTime's instant, read in DateTime.TIME_ZONE rather
            // than the device zone.
            1  -> { val cal = Calendar.getInstance(DateTime.TIME_ZONE); cal.timeInMillis = (source as DateTime).timeMillis; cal }
            2  -> {
                val file: File = (source as FileDataStore).produceFile()
                // Keying on the absolute path means two different relative paths to the same file
                // still count as one.
                val key = file.absolutePath
                // The shared lock makes the membership check and the add one atomic step across
                // threads.
                synchronized(FileDataStore.activeFilesLock) {
                    // A second call for a file already in the set throws IllegalStateException, so
                    // each file can be claimed only once while it stays registered.
                    check(key !in FileDataStore.activeFiles) {
                        "There are multiple DataStores active for the same file: $file. You should either " +
                            "maintain your DataStore as a singleton or confirm that there is no two DataStore's " +
                            "active on the same file (by confirming that the scope is cancelled)."
                    }
                    FileDataStore.activeFiles.add(key)
                }
                file
            }
            3  -> SourceLoader(source as DataSource, 1)
            // The provider's result must be a StorageComponent, or the cast throws
            // ClassCastException.
            4  -> ((source as InstanceProvider).get() as StorageComponent).storage
            5  -> Q_2.g(source as b0_2)
            6  -> { val res = ResourceContextWrapper.superResources(source as ResourceContextWrapper); WrappedResources(res) }
            // Returns Unit so the caller always gets a non-null value after the dismiss.
            7  -> { (source as Dismissible).dismiss(); Unit }
            8  -> { (source as Callback).invoke(); Unit }
            9  -> { val z = source as NavigationController; GraphInflater(z.context, z.navigatorProvider) }
            10 -> DeepLinkPattern(source as String, null, null)
            11 -> {
                val x = (source as StorageSession).repository as com.velvovik.adapters.exchange.rendering.models.j_2
                val helper = x.c as ConnectionTracker
                // Locks on the tracker, so the writable database, the open count and the thread
                // registration change together for concurrent callers.
                val db = synchronized(helper) {
                    helper.database = (helper.openHelper as StoreOpenHelper).getWritableDatabase()
                    // Each call raises the count by one and adds the current thread, and a thread
                    // already in the set is not added twice.
                    helper.openCount++
                    (helper.threads as LinkedHashSet<Thread>).add(Thread.currentThread())
                    helper.database as SQLiteDatabase
                }
                x.T(db)
            }
            // Builds an open-kind descriptor with no type parameters, whose elements come from a
            // receiver of kind 14, and wraps it with the serializer's base class.
            12 -> { val serializer = source as PolymorphicTypeSerializer; ContextualDescriptor(DescriptorBuilders.build("kotlinx.serialization.Polymorphic", OpenKind.INSTANCE, arrayOf(), SwitchableReceiver(serializer, 14)), serializer.baseClass) }
            // Uses only the first element, so an empty list throws IndexOutOfBoundsException.
            13 -> (((source as ArrayList<*>)[0]) as Element).compute()
            14 -> { (source as com.velvovik.adapters.exchange.rendering.views.webview.c_2).b; RenderState() }
            15 -> {
                val fragment = source as NavHostFragment
                val context = fragment.context
                // Before the fragment is attached its context is null, and this check throws
                // IllegalStateException.
                check(context != null) { "NavController cannot be created before the fragment is attached" }
                val navController = NavigationController(context)
                // Moves the controller's lifecycle observer off any previous owner and onto the
                // fragment, so lifecycle events come from the fragment.
                if (fragment != navController.lifecycleOwner) {
                    val previousOwner = navController.lifecycleOwner
                    val callback = navController.lifecycleObserver
                    previousOwner?.lifecycle?.b(callback)
                    navController.lifecycleOwner = fragment
                    fragment.lifecycle.a(callback)
                }
                val viewModelStore = fragment.viewModelStore
                if (navController.viewModel != BackStackViewModel.from(viewModelStore)) {
                    // The view model may be replaced only while the back queue is empty, or the
                    // check throws IllegalStateException.
                    check(navController.backQueue.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                    navController.viewModel = BackStackViewModel.from(viewModelStore)
                }
                val dialogNavigator = DialogDestinationNavigator(fragment.requireContext(), fragment.childFragmentManager)
                val u = navController.navigatorProvider
                u.addNavigator(dialogNavigator)
                // Ids 0 and -1 mean the fragment has no usable id, so the navigator falls back to
                // the default container id.
                val containerId = fragment.id.takeIf { it != 0 && it != -1 } ?: R.id.nav_host_fragment_container
                u.addNavigator(FragmentDestinationNavigator(fragment.requireContext(), fragment.childFragmentManager, containerId))

                // State is restored only when a bundle was saved under this key. Setting the class
                // loader first lets the parcelable arrays be read back.
                fragment.savedStateRegistry.a("android-support-nav:fragment:navControllerState")?.let { bundle ->
                    bundle.classLoader = context.classLoader
                    navController.navigatorStateToRestore = bundle.getBundle("android-support-nav:controller:navigatorState")
                    navController.backStackToRestore = bundle.getParcelableArray("android-support-nav:controller:backStack")
                    val backStack = navController.backStackStates
                    backStack.clear()
                    val ids = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                    val stages = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                    // Destination ids and back-stack ids are paired by index, so a stage list
                    // shorter than the id array throws IndexOutOfBoundsException.
                    if (ids != null && stages != null) {
                        for (i in ids.indices) {
                            navController.backStackMap[ids[i]] = stages[i]
                        }
                    }
                    // Each saved back-stack id has its own array, stored under a key that ends in
                    // that id, and ids with no array are skipped.
                    bundle.getStringArrayList("android-support-nav:controller:backStackStates")?.forEach { id ->
                        bundle.getParcelableArray("android-support-nav:controller:backStackStates:$id")?.let { states ->
                            val deque = ArrayDeque<NavBackStackEntryState>(states.size)
                            states.forEach { state -> deque.addLast(state as NavBackStackEntryState) }
                            backStack[id] = deque
                        }
                    }
                    navController.deepLinkHandled = bundle.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                // Registers a provider so the controller's state is saved again when the registry
                // next saves.
                fragment.savedStateRegistry.c("android-support-nav:fragment:navControllerState", androidx.activity.d_2(navController, 2))

                fragment.savedStateRegistry.a("android-support-nav:fragment:graphId")?.let { bundle ->
                    fragment.d = bundle.getInt("android-support-nav:fragment:graphId")
                }
                fragment.savedStateRegistry.c("android-support-nav:fragment:graphId", androidx.activity.d_2(fragment, 3))

                // A restored graph id wins over the arguments. For example, a saved id of 0 falls
                // through to the argument id.
                val graphId = fragment.d
                if (graphId != 0) {
                    navController.setGraph((navController.navInflater.value as GraphInflater).inflate(graphId), null)
                    // This early return inflates the restored graph without start-destination
                    // arguments.
                    return navController
                }
                // Missing arguments give 0, and then no graph is set and the controller is
                // returned bare.
                val initialGraphId = fragment.arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                val initialStartArgs = fragment.arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                if (initialGraphId != 0) {
                    navController.setGraph((navController.navInflater.value as GraphInflater).inflate(initialGraphId), initialStartArgs)
                }
                return navController
            }
            // The hash combines the descriptor with its type parameters.
            16 -> { val ex = source as BuiltDescriptor; DescriptorHashing.hashOf(ex, ex.typeParameters) }
            // Builds an object-kind descriptor named kotlin.Unit, whose elements come from a
            // receiver of kind 17.
            17 -> { val encoder = source as ObjectTypeSerializer; DescriptorBuilders.build("kotlin.Unit", StructuredKind.OBJECT, arrayOf(), SwitchableReceiver(encoder, 17)) }
            // The qualifier segment appears only when it is not empty. For example, primary a,
            // qualifier q and suffix z give a#q#z, while an empty qualifier gives a#z.
            18 -> { val target = source as CompositeKey; buildString { append(target.primary); target.qualifier.takeIf { it.isNotEmpty() }?.let { append("#"); append(it) }; append('#'); append(target.suffix) } }
            // If the platform has no MD5 digest, the failure is reported and null is returned in
            // place of a digest.
            19 -> try { MessageDigest.getInstance("MD5") } catch (e: NoSuchAlgorithmException) {
                ((source as com.velvovik.adapters.exchange.rendering.interstitial.c_2).c as ErrorReporter).report(IllegalStateException("Storage cannot work with templates!", e))
                null
            }
            20 -> (source as Screen).value
            21 -> {
                // A peer that cannot be verified yields an empty list
                try {
                    (source as () -> Any?).invoke() as List<*>
                } catch (ex: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            else -> { val lfView = source as RecyclerHost; lfView.recyclerView?.let { rv -> RecyclerBinding(rv, lfView) } }
        }
    }
}
