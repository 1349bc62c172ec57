/*
 * Hosts the app's single top-level navigation stack and routes each launch intent to a screen. The
 * saved-state timestamp is checked in onDaggerInitialized, and the result is kept in
 * isConfigurationRestored. When that flag is set, onCreate drops the saved fragments and the saved
 * navigation state and rebuilds the stack from the main fragment. Launch intents arrive through
 * onCreate (cold start) and onNewIntent (resume); handleLaunchIntent sends each one to
 * notification settings, a push story or deep-link handling. Remote-config alerts are shown once
 * per device through FirebaseAlertManager. onSaveInstanceState writes the screen list, the FragNav
 * stacks and a timestamp that the next launch reads back.
 */
package ch.valneza.disco.ui.screens

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View

import ch.valneza.disco.R
import ch.valneza.disco.databinding.ActivityMainBinding
import ch.valneza.disco.di.injectFragment
import ch.valneza.disco.domain.analytics.DiscoTDATracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseAppOpenEventManager
import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker
import ch.valneza.disco.domain.configuration.ConfigurationManager
import ch.valneza.disco.domain.deeplink.DeepLinksHandler
import ch.valneza.disco.domain.inappupdate.InAppUpdatesManager
import ch.valneza.disco.domain.paywall.C1ReLoginManager
import ch.valneza.disco.domain.paywall.PaywallRegistrationOverlayManager
import ch.valneza.disco.misc.customtabs.CustomTabsWarmUpConnection
import ch.valneza.disco.misc.fragment.FragmentLifecycleCallbacks
import ch.valneza.disco.misc.fragnav.FragNavController
import ch.valneza.disco.misc.utils.AndroidUIUtils
import ch.valneza.disco.misc.utils.TdaTrackingUtils
import ch.valneza.disco.model.AppStartType
import ch.valneza.disco.model.PushPayload
import ch.valneza.disco.model.ScreenSavedState
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.controller.top.DiscoWebAppNavigator
import ch.valneza.disco.ui.navigation.controller.top.TopNavigationStack
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import ch.valneza.disco.ui.screens.base.ViewBindingBaseActivity
import ch.valneza.disco.ui.screens.push.prompt.PushPromptFragment
import ch.valneza.disco.ui.screens.refresh.RefreshActivity
import ch.valneza.unity.appreview.ui.AppReviewPromptDialogFragment
import ch.valneza.unity.disco.base.data.local.DiscoPreferences
import ch.valneza.unity.disco.base.data.local.DisplayedAlertsPreferences
import ch.valneza.unity.disco.base.domain.PermissionManager
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.firebase.events.model.FirebaseKeyMessageObject
import ch.valneza.unity.firebase.events.ui.FirebaseAlertManager
import ch.valneza.unity.inapp.domain.inapp.InAppManager
import ch.valneza.unity.location.domain.location.LocationPermissionResponseTracker
import ch.valneza.unity.location.prompt.ui.LocationPromptDialogFragment
import ch.valneza.unity.sdk.model.domain.tda.TDAPushNotificationModel
import ch.valneza.unity.sdk.model.domain.tda.UserPushAction
import ch.valneza.unity.ui.base.misc.extensions.isDarkModeEnabled
import ch.valneza.unity.ui.base.navigation.AppNavigationProvider
import ch.valneza.unity.ui.base.navigation.AppNavigator
import ch.valneza.unity.ui.connectivity.ConnectivityListenerDelegate

import kotlin.jvm.internal.Ref

import org.json.JSONArray

import java.util.ArrayList

import javax.inject.Inject

/**
 * Also serves as the listener for FirebaseAlertManager callbacks, and hands out the web-app
 * navigator through AppNavigationProvider.
 */
class MainActivity:
    ViewBindingBaseActivity<ActivityMainBinding>(),
    AppNavigationProvider,
    FirebaseAlertManager.FirebaseAlertManagerListener {

    companion object {

        const val NO_VALUE = 0
    }
    
    /**
     * True when configurationManager judges the saved-state timestamp outdated; onCreate then
     * discards the saved fragments and passes no state to the navigation stack.
     */
    var isConfigurationRestored = false

    /**
     * The base activity calls this to build the view binding for the layout.
     */
    override fun getBindingInflater(): (LayoutInflater) -> ActivityMainBinding =
        ActivityMainBinding::inflate

    /**
     * Set up in onCreate with its container, stack and router; onBackPressed, onSaveInstanceState
     * and the intent handlers all use that navigationStack.
     */
    @Inject
    lateinit var topNavigatorController: TopNavigatorController
    
    @Inject
    lateinit var paywallRegistrationOverlayManager
            : PaywallRegistrationOverlayManager

    @Inject
    lateinit var discoAppWebNavigator: DiscoWebAppNavigator

    @Inject
    lateinit var permissionManger: PermissionManager

    @Inject
    lateinit var configurationManager: ConfigurationManager

    @Inject
    lateinit var deepLinksHandler: DeepLinksHandler

    @Inject
    lateinit var connectivityListenerDelegate: ConnectivityListenerDelegate

    @Inject
    lateinit var tdaTrackingUtils: TdaTrackingUtils

    @Inject
    lateinit var androidUIUtils: AndroidUIUtils

    @Inject
    lateinit var firebaseAppOpenEventManager: FirebaseAppOpenEventManager

    @Inject
    lateinit var locationPermissionResponseTracker:
            LocationPermissionResponseTracker

    @Inject
    lateinit var firebaseEventsTracker: FirebaseEventsTracker

    @Inject
    lateinit var firebaseScreenViewTracker: FirebaseScreenViewTracker

    @Inject
    lateinit var parselyAnalyticsHelper: ParselyAnalyticsHelper

    @Inject
    lateinit var discoPreferences: DiscoPreferences

    @Inject
    lateinit var inAppManager: InAppManager

    @Inject
    lateinit var inAppUpdatesManager: InAppUpdatesManager

    @Inject
    lateinit var discoTDATracker: DiscoTDATracker

    @Inject
    lateinit var c1ReLoginManager: C1ReLoginManager

    @Inject
    lateinit var displayedAlertsPreferences: DisplayedAlertsPreferences

    /**
     * Created near the end of onCreate, before firebaseConfigListener is registered, because the
     * listener calls showDialog on it.
     */
    private lateinit var firebaseAlertManager: FirebaseAlertManager

    /** Once the remote config is loaded, its back-office messages not shown on this device yet are shown. */
    private val firebaseConfigListener = object : FirebaseConfigManager.FirebaseConfigLoadingListener {
        override fun onLoadingFinished() {
            // A null alert list shows nothing. Keys already recorded are skipped: with alerts a
            // and b where a is recorded, only b is shown, and onDisplayMessage then records b.
            activityComponent.provideFirebaseConfigValuesProvider().getCustomAlerts()
                ?.filterNot { displayedAlertsPreferences.isDisplayed(it.key) }
                ?.forEach { firebaseAlertManager.showDialog(it) }
        }
    }

    private val fragmentLifecycleCallbacks = FragmentLifecycleCallbacks(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The true flag also reports child fragments. It is registered before super.onCreate so
        // that fragments restored there are reported too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
        // Only these two dialog types are injected when they attach, including when the fragment
        // manager recreates them from saved state.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is LocationPromptDialogFragment || fragment is AppReviewPromptDialogFragment) injectFragment(this, fragment)
        }

        val activityBundle: Bundle? = savedInstanceState

        // the saved fragments are dropped when the saved state is outdated
        if (isConfigurationRestored && activityBundle != null) {
            
            // This key holds the saved fragment state of the androidx FragmentActivity; removing
            // it before super.onCreate stops any fragment from being recreated out of an outdated
            // bundle.
            activityBundle.remove("android:support:fragments")
        }
        super.onCreate(activityBundle)

        // The light-status-bar flag needs API 23 (M). Dark mode flips the flag with xor; light
        // mode always sets it with or.
        if (isDarkModeEnabled()) {

            androidUIUtils.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.window.decorView.systemUiVisibility =
                        activity.window.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }

        } else {

            androidUIUtils.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.window.decorView.systemUiVisibility =
                        activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }

        // An outdated state is treated like a fresh start, so the stack begins empty and the main
        // fragment is opened below.
        val effectiveSavedInstanceState = if (isConfigurationRestored) null else savedInstanceState
        topNavigatorController.apply {
            containerId = R.id.amMainContentContainer
            navigationStack = TopNavigationStack(
                this,
                containerId,
                effectiveSavedInstanceState,
                activity,
                fragmentManager
            )
            (navigationStack.screens.lastOrNull() as? NavigationScreen)?.let { screen ->
                timber.log.Timber.d("setCurrentFr ${screen.screenKey}")
                currentScreen = screen
            }
            router = NavigationRouter()
            // Registers the router under a fixed key and makes the stack its navigator, so router
            // commands change this stack.
            routerHolder.getOrCreate("TopNavigatorController", router).getNavigatorHolder().setNavigator(navigationStack)
        }
        // On a restore the stack already holds its screens, so the main fragment is opened only
        // when no state is used.
        if (effectiveSavedInstanceState == null) {
            topNavigatorController.openMainFragment(isInitial = true)
        }

        intent?.let { intent ->
            val firstStartTrackResult = intent.getStringExtra("FIRST_START_TRACK_RESULT")
            // A non-empty extra with an active paywall opens the login screen. The call is posted
            // to the main looper, so it runs after the current onCreate dispatch. In every other
            // case the overlay detector is initialised instead.
            if (!firstStartTrackResult.isNullOrEmpty() &&
                paywallRegistrationOverlayManager.paywallConfig.isPaywallActive)
                Handler(Looper.getMainLooper()).post {

                    paywallRegistrationOverlayManager
                        .openLoginScreen(firstStartTrackResult)
                }
            else
                paywallRegistrationOverlayManager.paywallRegistrationOverlayDetector.init()
        }

        // The observer is tied to this activity's lifecycle; each loss of connection sends
        // navigation back to the web flow, and a reconnect does nothing here.
        connectivityListenerDelegate.connectivityLiveData.observe(
            this, { isConnected ->
            
                if (!isConnected) {
                    
                    topNavigatorController.backToWebFlow()
                }
            }
        )

        // false marks a cold start, so tracking uses the APP_START_* types.
        handleLaunchIntent(intent, false)

        firebaseAlertManager = FirebaseAlertManager(this, activityComponent.provideUnityTrackingManager(),
            activityComponent.provideUnityTargetConfig())
        firebaseAlertManager.setFirebaseAlertManagerListener(this)
        activityComponent.provideFirebaseConfigManager().addFirebaseLoadingListener(firebaseConfigListener)
    }

    // Mark as shown: a message is shown once on this device.
    override fun onDisplayMessage(keyMessageObject: FirebaseKeyMessageObject) {
        // Recording the key here is what makes the filter in firebaseConfigListener skip this
        // alert from then on.
        displayedAlertsPreferences.setDisplayed(keyMessageObject.key)
    }

    override fun onDisplayGPSDialog(eventKey: String?) {
        LocationPromptDialogFragment.newInstance(eventKey).show(supportFragmentManager, null)
    }

    override fun onDisplayPushPrompt() {
        // The push prompt opens as a detail screen on the navigation stack, not as a dialog.
        topNavigatorController.navigateTo(Screens.DetailScreen { PushPromptFragment() }, false)
    }

    override fun onDisplayAppReviewDialog() {
        AppReviewPromptDialogFragment().show(supportFragmentManager, null)
    }

    override fun onDisplayInAppUpdatesFlow(key: String, isBlocking: Boolean) {
        // The key is not used; only the blocking flag reaches the update manager.
        inAppUpdatesManager.startUpdate(isBlocking)
    }

    override fun onDaggerInitialized(savedInstanceState: Bundle?) {

        super.onDaggerInitialized(
            savedInstanceState
        )

        // A missing bundle gives -1L. A bundle without the key gives 0 from getLong, because the
        // elvis only covers a null bundle.
        isConfigurationRestored = configurationManager.isSavedStateOutdated(
            savedInstanceState
                ?.getLong(
                    "configuration_save_state_time"
                )
                ?: -1L
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the tracker listeners so they no longer hold this destroyed activity.
        firebaseEventsTracker.apply {
            appStateManager.removeAppStateListener(appStateListener)
            localTrackingManager.removeLocalTrackingListener(this)
        }
        firebaseScreenViewTracker.apply {
            localTrackingManager.removeLocalTrackingListener(localTrackingListener)
        }
        parselyAnalyticsHelper.onDestroy()
        inAppUpdatesManager.apply {
            // The in-app update listener is removed only if it was registered.
            if (isAppStateListenerRegistered) {
                appStateManager.removeAppStateListener(appStateListener)
            }
        }
        c1ReLoginManager
        // Pairs with the registration at the end of onCreate.
        activityComponent.provideFirebaseConfigManager().removeFirebaseLoadingListener(firebaseConfigListener)
    }

    override fun onBackPressed() {

        // super.onBackPressed, which finishes the activity by default, runs only when navigateBack
        // returns true.
        if (topNavigatorController.navigateBack(false)) {

            super.onBackPressed()
        }
    }

    /**
     * Checks run in order: a relaunch from recents, the notification-preferences category, push
     * content, then deep links. The resume flag picks the RESUME or START tracking types.
     */
    fun handleLaunchIntent(
        intent: Intent?,
        resume: Boolean
    ) {

        with(configurationManager) {

            // These are reset before any check, so even an ignored intent clears
            // isRefreshRequired, which onResume reads.
            timestamp = -1L
            isRefreshRequired = false
        }

        intent?.apply {

            // An activity reopened from recents carries its first intent again; skipping it stops
            // that intent from being tracked and opened a second time.
            if ((flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent
                    .FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {

                // intents relaunched from the recent apps are ignored
                return@apply
            }

            // a notification settings intent
            if (categories != null && categories.contains(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)) {
                topNavigatorController.openNotificationSettings()

            // a push notification intent
            } else if (extras?.containsKey("push_notification_content") == true) {

                // tracking

                val storyId = extras?.getString("push_notification_content")
                val pushId = extras?.getString("push_id")
                val pushAlert = extras?.getString("push_alert")

                firebaseAppOpenEventManager.run {

                    // The payload is set on the shared AppStartType value, and the TDA call below
                    // reads it back from firebaseAppOpenEventManager.appStartType.
                    val appStartType = (if (resume) {
                        AppStartType.APP_RESUME_PUSH
                    } else {
                        AppStartType.APP_START_PUSH
                    }).apply {
                        pushPayload = PushPayload(pushAlert, pushId, storyId)
                    }

                    trackAppStart(appStartType)

                    discoTDATracker.run {
                        val trackedStartType = firebaseAppOpenEventManager.appStartType
                        // The push id is parsed with toIntOrNull, so "42" is sent as 42 and a
                        // missing or non-numeric id is sent as null.
                        unityBrivetroManager.trackPushNotificationEvent(
                            TDAPushNotificationModel(
                                trackedStartType.pushPayload?.pushId?.toIntOrNull(),
                                trackedStartType.pushPayload?.storyId,
                                trackedStartType.pushPayload?.text,
                                if (trackedStartType == AppStartType.APP_RESUME_PUSH) UserPushAction.APP_RESUME_PUSH
                                else UserPushAction.APP_START_PUSH
                            )
                        )
                    }
                }

                // navigation

                when {
                    // A push without a story id is tracked but opens nothing. An opened story is
                    // stored as the last handled push story.
                    storyId != null -> {

                        val tdaTrackingData = tdaTrackingUtils.getTDATrackingData(
                            storyId = storyId,
                            origin = "push"
                        )

                        topNavigatorController.openStoryDetails(
                            storyId = storyId,
                            trackingModel = tdaTrackingData
                        )

                        discoPreferences.lastHandledPushStoryId = storyId
                    }
                }

            } else {

                val deepLink = data

                val deepLinkSuccess: Ref.BooleanRef =
                    Ref.BooleanRef()

                // custom url intent
                if (data != null) {

                    // A custom URL is tracked at once; the link itself is handled 500 ms later on
                    // the Handler of the current thread.
                    firebaseAppOpenEventManager.trackAppStart(
                        if (resume) AppStartType.APP_RESUME_CUSTOM_URL
                        else AppStartType.APP_START_CUSTOM_URL
                    )

                    // The !! cannot fail here because data was checked for null just above.
                    timber.log.Timber.d("Deep link $deepLink authority ${deepLink!!.authority}")

                    Handler().postDelayed({

                        handleDeepLink(
                            intent,
                            resume,
                            deepLinkSuccess.element,
                            deepLink
                        )
                    }, 500L)

                } else handleDeepLink(
                    intent,
                    resume,
                    deepLinkSuccess.element,
                    deepLink
                )
            }
        }
    }

    fun handleDeepLink(
        intent: Intent?,
        resume: Boolean,
        deepLinkSuccess: Boolean,
        deepLink: Uri?
    ) {
        // Set while the asynchronous dynamic-link lookup runs and cleared in onLoaded. Pending
        // Firebase events are sent only after it is cleared.
        firebaseAppOpenEventManager.isDeepLinkHandling = true
        deepLinksHandler.handleFirebaseDynamicLinks(
            intent,
            object : DeepLinksHandler.DeepLinkLoadStatus {

                override fun onLoaded(isLoaded: Boolean) {

                    if (isLoaded) {

                        firebaseAppOpenEventManager.trackAppStart(
                            if (resume) AppStartType.APP_RESUME_CUSTOM_URL
                            else AppStartType.APP_START_CUSTOM_URL
                        )
                    }

                    // The fallback opens the raw link in a WebView with auto-login when the lookup
                    // failed. Because the prefix check is "http", https links match too.
                    if (!isLoaded &&
                        !deepLinkSuccess &&
                        deepLink?.toString()
                            ?.startsWith("http") == true) {

                        topNavigatorController
                            .openWebView(
                                webViewDisplaySettings = WebViewDisplaySettings(
                                    url = deepLink.toString(),
                                    autoLogin = true
                                )
                            )
                    }

                    firebaseAppOpenEventManager.isDeepLinkHandling = false

                    // An event held back while the deep link was resolving is sent now that
                    // isDeepLinkHandling is false again.
                    firebaseEventsTracker
                        .also {

                            if (it.isEventPending)
                                it.sendPendingEvent()
                        }
                }
            }
        )
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is handled directly with resume true; the activity's stored intent is not
        // replaced here.
        handleLaunchIntent(intent, true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the permission manager can resolve its pending requests.
        permissionManger.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001 ||
            requestCode == 1002) {

            inAppUpdatesManager.apply {
                // Only for request code 1002 does a result other than RESULT_OK restart the
                // immediate update, and then only if the update is immediate; 1001 leaves the
                // update manager untouched.
                if (requestCode == 1002 && resultCode != Activity.RESULT_OK && isImmediateUpdate) {
                    startImmediateUpdate()
                }
            }
        }

        // Every result is also forwarded to inAppManager, whatever the request code.
        inAppManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {

        super.onResume()

        // Reading the flag also clears it, so a required refresh restarts the app only once.
        val configurationChanged = configurationManager.run {
            if (isRefreshRequired) {
                isRefreshRequired = false
                true
            } else false
        }

        if (!configurationChanged) {

            locationPermissionResponseTracker.trackLocationPermissionChangedIfNeeded()

        } else {

            // The activity hands over to RefreshActivity and finishes, and the location permission
            // check is skipped for this resume.
            startActivity(Intent(this, RefreshActivity::class.java))
            finish()
        }
    }

    override fun onStart() {

        super.onStart()

        try {
            val packageName = applicationContext.packageName
            if (packageName != null) {
                val context = applicationContext
                val connection = CustomTabsWarmUpConnection()
                try {
                    // Binds a custom-tabs connection using the app's own package name. A
                    // SecurityException is ignored, and any other failure is only logged, so
                    // onStart never throws from here.
                    androidx.browser.customtabs.CustomTabsClient.bindCustomTabsService(context, packageName, connection)
                } catch (ignored: SecurityException) { }
            }
        } catch (e: Throwable) {
            timber.log.Timber.d(e)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)
        val controller = topNavigatorController.navigationStack
        val fragmentList = ArrayList<ScreenSavedState?>()
        // Only NavigationScreen entries are saved, as class name plus screenKey, under the stack's
        // stateKey; onCreate rebuilds the stack from this list.
        for (fragment in controller.screens) {
            if (fragment is NavigationScreen) {
                val fragmentState = ScreenSavedState(fragment.javaClass.name, fragment.screenKey)
                fragmentList.add(fragmentState)
            }
        }

        outState.putSerializable(controller.stateKey, fragmentList)

        // FragNav specific
        val fragNavController = controller.fragNavController

        outState.putInt(FragNavController.KEY_COUNT, fragNavController.count)
        outState.putInt(FragNavController.KEY_SELECTED_INDEX, fragNavController.selectedIndex)

        // The current fragment's tag is saved only if a current fragment exists.
        fragNavController.getCurrentFragment()?.let { outState.putString(FragNavController.KEY_CURRENT_FRAGMENT, it.tag) }

        try {
            val stacks = JSONArray()
            // Each stack becomes a nested JSON array, so stacks [a, b] and [c] are stored as
            // [["a","b"],["c"]]. Any failure drops KEY_STACKS without an error.
            for (stack in fragNavController.stacks) {
                val stack1 = JSONArray()

                for (key in stack) {

                    stack1.put(key)
                }
                stacks.put(stack1)
            }
            outState.putString(FragNavController.KEY_STACKS, stacks.toString())
        } catch (ignored: Throwable) { }

        fragNavController.stateManager.onSaveInstanceState(
            outState
        )

        configurationManager

        // Written last so the next onDaggerInitialized can tell whether this state is outdated.
        outState.putLong(
            "configuration_save_state_time",
            System.currentTimeMillis()
        )
    }

    /**
     * Every navigation request through AppNavigationProvider goes to the web-app navigator.
     */
    override fun provideAppNavigator(): AppNavigator = discoAppWebNavigator
}
