/*
 * Declares the activity-level injection contract: four inject overloads fill the members of the
 * main, splash and two debug activities, and the rest of the interface hands out objects such as
 * repositories, paywall and Piano controllers, analytics trackers, navigation helpers and
 * coroutine dispatchers. The interface holds no logic, and an implementation tied to
 * @ActivityScope supplies every body. An activity's injected members stay unset until its inject
 * overload has run, so that call has to come before those members are read. Callers get each
 * dependency by asking for its return type through the matching accessor.
 */
package ch.valneza.disco.di.componentes

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import ch.valneza.disco.data.DiscoApiRepository
import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseTrackerController
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsController
import ch.valneza.disco.domain.paywall.PaywallNavigationController
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.chromeTabs.SampleCustomTabsLauncher
import ch.valneza.disco.ui.screens.menu.MenuViewModel
import ch.valneza.disco.ui.screens.settings.debug.DisplayedAlertsDebugActivity
import ch.valneza.disco.ui.screens.settings.debug.StatsDebugActivity
import ch.valneza.disco.ui.screens.splash.SplashActivity
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.data.local.TagiPreferences
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unity.disco.base.domain.PermissionManager
import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager
import ch.valneza.unity.disco.base.domain.analytics.DiscoTrackingManager
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.domain.config.UnityDomainConfig
import ch.valneza.unity.domain.misc.string.StringProvider
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.domain.usecases.app.DeviceConfiguration
import ch.valneza.unity.domain.usecases.app.UrlParamsProcessor
import ch.valneza.unity.domain.usecases.app.UserAgentUtils
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.firebase.events.domain.appStatusProvider.AppStatusProvider
import ch.valneza.unity.inapp.domain.AboProductsManager
import ch.valneza.unity.inapp.domain.app.PaywallUserStatusController
import ch.valneza.unity.inapp.domain.inapp.InAppManager
import ch.valneza.unity.inapp.domain.inapp.InAppPurchaseResultManager
import ch.valneza.unity.location.domain.LocationFinder
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.PaywallRepository
import ch.valneza.unity.paywall.data.PaywallService
import ch.valneza.unity.paywall.domain.PaywallApproachController
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.UserAccountConfigProvider
import ch.valneza.unity.paywall.domain.piano.DiscoPianoComposeController
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.misc.PianoWebViewUtils
import ch.valneza.unity.piano.ui.PianoOverlayListener
import ch.valneza.unity.push.UnityPushApi
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.domain.AdStatusController
import ch.valneza.unity.ui.base.navigation.AppNavigator
import ch.valneza.unity.ui.connectivity.ConnectivityListenerDelegate
import ch.valneza.unity.ui.feature.articles.domain.ArticleUseCase
import ch.valneza.unity.ui.navigation.deeplink.DeepLinkDispatcher
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.local.assets.AssetsDataManager
import ch.valneza.unitysdk.data.local.db.UnityBookmarkDatabase
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDao
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDetailsDao
import ch.valneza.unitysdk.data.local.db.wrapper.CacheDaoWrapper
import ch.valneza.unitysdk.data.remote.BookmarkService
import ch.valneza.unitysdk.data.remote.cookies.WebkitCookieManagerProxy
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository
import ch.valneza.unitysdk.data.repository.UnityRepository
import ch.valneza.unitysdk.data.repository.search.SearchRepository
import ch.valneza.unitysdk.data.repository.search.SearchTotalHits
import ch.valneza.unitysdk.data.repository.util.DBLiveDataUtils
import ch.valneza.unitystory.domain.SlideshowManager
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies
import com.melrefen.analytics.IAnalyticsSdk
import ch.valneza.disco.domain.analytics.DiscoTDATracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseAppOpenEventManager
import disco.app.core.domain.events.ContentRefreshNotifier
import disco.app.core.misc.ads.DiscoAdFreeController
import target.disco.app.common.display.NightModeConfigurator
import ch.valneza.disco.misc.ui.dialog.DialogHelper
import target.disco.app.common.display.recycler.RecyclerViewPoolManager
import ch.valneza.disco.misc.utils.AndroidUIUtils
import ch.valneza.disco.misc.utils.ShareUtils
import ch.valneza.disco.misc.utils.TdaTrackingUtils
import ch.valneza.disco.ui.navigation.controllers.main.MainNavigationControllerProvider
import ch.valneza.disco.ui.navigation.controller.top.DiscoWebAppNavigator
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.main.MainViewModel
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManagerProvider
import target.disco.app.ui.screens.main.toplevel.MainFragmentTopLvlNavController
import base.unity.config.target.values.TargetHardcodedValues
import ch.valneza.unity.disco.base.coroutines.CoroutineDispatcherProvider as CoroutineDispatchers
import retrofit2.Retrofit

/**
 * [ActivityComponent] injects the activities and exposes the activity-scoped dependencies.
 */
@ActivityScope
interface ActivityComponent {
    /**
     * Declared as a read-only property rather than a function, so from Java it appears as
     * getAppDispatchers(). It serves the same purpose as the provide methods below, and no provide
     * method returns AppDispatchers, so this getter is its only accessor here.
     */
    val appDispatchers: AppDispatchers
    /**
     * Like appDispatchers, this is exposed only as a property. No provide method returns
     * UnityRepository, so callers must read it through this getter.
     */
    val unityRepository: UnityRepository

    /**
     * Kotlin chooses among these overloads by the argument's static type at compile time, so each
     * activity class needs its own entry. An activity that is not listed compiles here only if it
     * subclasses a listed type, and then that type's overload is the one used.
     */
    fun inject(mainActivity: MainActivity)
    /**
     * The splash activity is injected from the same activity-scoped contract as the main activity.
     * It must call this before it touches any injected member.
     */
    fun inject(simpleActivity: SplashActivity)
    /**
     * Debug activities are injected like the production ones and receive the same bindings, so
     * changing a shared binding also affects these screens.
     */
    fun inject(activity: DisplayedAlertsDebugActivity)
    fun inject(activity: StatsDebugActivity)

    /** What the main activity starts when it is created (the paywall's activity-level wiring). */
    fun provideActivityInitializers(): Set<@JvmSuppressWildcards ch.valneza.unity.disco.base.domain.initializers.ActivityInitializer>

    //provide

    fun provideActivity(): Activity
    /**
     * Serves the same purpose as provideActivity but is typed as the AndroidX FragmentActivity.
     * Callers that need supportFragmentManager or other fragment features use this one, because
     * the plain Activity type does not offer them.
     */
    fun provideFragmentActivity(): FragmentActivity

    /**
     * UI helpers come straight from the component. Any screen holding the same component instance
     * asks for the pool manager and dialog helper by type rather than building its own.
     */
    fun provideRecyclerViewPoolManager(): RecyclerViewPoolManager
    fun provideDialogHelper(): DialogHelper

    /**
     * Two tracking types are exposed side by side, the Disco tracking manager and the base
     * statistics manager. Each is reached only through its own return type.
     */
    fun provideDiscoTrackingManager(): DiscoTrackingManager
    fun provideBaseStatisticsManager(): BaseStatisticsManager

    fun provideMainFragmentTopLvlNavController(): MainFragmentTopLvlNavController

    fun provideSampleCustomTabsLauncher(): SampleCustomTabsLauncher
    fun providePianoOverlayListener(): PianoOverlayListener
    fun provideAppNavigator(): AppNavigator
    fun provideDeepLinkDispatcher(): DeepLinkDispatcher
    fun provideUnityDataConfig(): UnityDataConfig
    fun provideLoginFragmentListener(): LoginFragmentListener
    fun providePianoEventsLogger(): PianoEventsLogger
    fun provideUnityDomainConfig(): UnityDomainConfig
    fun providePermissionManager(): PermissionManager
    /**
     * CoroutineDispatchers is a file-local import alias for CoroutineDispatcherProvider. Outside
     * this file the method returns that type under its real name, and it is a different type from
     * the AppDispatchers property above.
     */
    fun provideCoroutineDispatchers(): CoroutineDispatchers
    /**
     * Two preference wrappers from different modules are exposed as separate types, so a caller
     * asks for the specific one it needs.
     */
    fun provideTagiPreferences(): TagiPreferences
    fun provideUnityPreferenceUtils(): UnityPreferenceUtils
    fun provideStoryTargetSpecificDependencies(): StoryTargetSpecificDependencies
    fun provideSlideshowManager(): SlideshowManager
    fun provideShareUtils(): ShareUtils
    fun provideUnityTrackingManager(): UnityTrackingManager
    fun provideInAppPurchaseResultManager(): InAppPurchaseResultManager
    fun provideInAppManager(): InAppManager
    fun provideUnityUserAgentUtils(): UserAgentUtils
    fun provideUserStatusProvider(): UserStatusProvider
    fun provideAboProductsManager(): AboProductsManager
    fun provideDiscoAdFreeController(): DiscoAdFreeController
    fun provideDiscoTDATracker(): DiscoTDATracker
    fun provideApplicationStateManager(): ApplicationStateManager
    fun provideSearchRepository(): SearchRepository
    fun provideSearchTotalHits(): SearchTotalHits
    fun provideCacheDaoWrapper(): CacheDaoWrapper
    /**
     * This is one of two Firebase config providers here; the other is FirebaseConfigValuesProvider
     * further down. They are distinct types from different packages and are obtained separately.
     */
    fun provideUnityFBConfigValuesProvider(): UnityFBConfigValuesProvider
    fun provideUrlParamsProcessor(): UrlParamsProcessor
    fun provideFirebaseConfigManager(): FirebaseConfigManager
    fun provideBookmarkService(): BookmarkService
    /**
     * The two bookmark DAOs, the bookmark database and the object-to-string converter each have
     * their own accessor. A consumer can therefore take just a DAO without asking for the database
     * type.
     */
    fun provideBookmarkDao(): BookmarkDao
    fun provideBookmarkDetailsDao(): BookmarkDetailsDao
    fun provideObjectToStringConverter(): ObjectToStringConverter
    fun provideBookmarkDatabase(): UnityBookmarkDatabase
    fun provideDBLiveDataUtils(): DBLiveDataUtils
    /**
     * The main screen's view model is handed out as an ordinary accessor, obtained by type like
     * every other dependency here. The same applies to MenuViewModel further down.
     */
    fun provideMainViewModel(): MainViewModel
    fun provideMainNavigatorControllerProvider(): MainNavigationControllerProvider
    fun provideArticleActivityRepository(): ArticleActivityRepository
    fun provideNightModeConfigurator(): NightModeConfigurator
    fun provideTargetHardcodedValues(): TargetHardcodedValues
    fun provideWebkitCookieProxy(): WebkitCookieManagerProxy
    fun provideTopNavigatorController(): TopNavigatorController
    /**
     * The shared Retrofit instance itself is exposed, so a caller can create further service
     * interfaces from it. DiscoApiRepository, exposed on the next line, is a separate accessor.
     */
    fun provideRetrofit(): Retrofit
    fun provideDiscoApiRepository(): DiscoApiRepository
    fun provideActiveCategoriesManagerProvider(): ActiveCategoriesManagerProvider
    fun provideAdStatusController(): AdStatusController
    fun provideAdsManager(): UnityAdsManager
    fun provideAndroidUIUtils(): AndroidUIUtils
    /**
     * Application and Context are separate accessors. For the activity itself, provideActivity and
     * provideFragmentActivity are the typed entries.
     */
    fun provideApplication(): Application
    fun provideArticleUseCase(): ArticleUseCase
    fun provideAssetsDataManager(): AssetsDataManager
    fun provideConnectivityListenerDelegate(): ConnectivityListenerDelegate
    fun provideContentRefreshRequiredNotifier(): ContentRefreshNotifier
    fun provideContext(): Context
    fun provideDeviceConfiguration(): DeviceConfiguration
    fun provideDiscoAppNavigator(): DiscoWebAppNavigator
    fun provideDiscoAppStatusProvider(): AppStatusProvider
    fun provideDiscoFirebaseEventsController(): DiscoFirebaseEventsController
    /**
     * Each Firebase concern has its own method: events, the tracker controller, app-open events,
     * remote config values and screen views. A caller takes only the piece it uses.
     */
    fun provideFFirebaseEventsTracker(): FirebaseEventsTracker
    fun provideFirebaseAnalytics(): FirebaseTrackerController
    fun provideFirebaseAppOpenEventManager(): FirebaseAppOpenEventManager
    fun provideFirebaseConfigValuesProvider(): FirebaseConfigValuesProvider
    fun provideFirebaseScreenViewTracker(): FirebaseScreenViewTracker
    /**
     * IAnalyticsSdk is an interface, so callers depend on the abstraction and the binding decides
     * which implementation they get.
     */
    fun provideIAnalyticsSdk(): IAnalyticsSdk
    fun provideLocationFinder(): LocationFinder
    fun provideMenuViewModel(): MenuViewModel
    fun provideMyAccountConfigProvider(): UserAccountConfigProvider
    fun provideOIDCService(): OIDCLoginController
    fun provideParselyAnalyticsHelper(): ParselyAnalyticsHelper
    /**
     * The paywall pieces run from here through providePaywallUtils, and each has its own accessor:
     * approach, config, manager, navigation, repository, service, listener updater, system
     * manager, user status and utils.
     */
    fun providePaywallApproachController(): PaywallApproachController
    fun providePaywallConfig(): PaywallConfig
    fun providePaywallManager(): PaywallManager
    fun providePaywallNavigationController(): PaywallNavigationController
    fun providePaywallRepository(): PaywallRepository
    fun providePaywallService(): PaywallService
    fun providePaywallStateListenersUpdater(): PaywallStateListenersUpdater
    fun providePaywallSystemManager(): PaywallSystemManager
    fun providePaywallUserStatusController(): PaywallUserStatusController
    fun providePaywallUtils(): PaywallUtils
    /**
     * These three Piano accessors sit alongside PianoOverlayListener and PianoEventsLogger higher
     * up. All five are separate types from the Piano and paywall packages.
     */
    fun providePianoComposeController(): DiscoPianoComposeController
    fun providePianoEntitlementController(): PianoEntitlementController
    fun providePianoWebViewUtils(): PianoWebViewUtils
    fun provideScreenSharedModelManager(): ScreenSharedModelManager
    fun provideStringProvider(): StringProvider
    fun provideTDATrackingUtils(): TdaTrackingUtils
    fun provideUnityPushApi(): UnityPushApi
    fun provideUnityBrivetroManager(): UnityBrivetroManager
    /**
     * This is the last accessor. Adding a dependency means adding a method here with the wanted
     * return type, together with a binding able to produce that type.
     */
    fun provideUnityTargetConfig(): UnityTargetConfig
}
