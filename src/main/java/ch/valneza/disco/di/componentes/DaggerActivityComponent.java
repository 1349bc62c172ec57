/*
 * Builds and holds the objects that one activity and the fragments built on it share. The
 * constructor keeps the activity module and the app component, then initialize() registers a lazy
 * factory for each scoped object. Nothing is built until an inject method, a provision method or
 * another factory first asks for it; after that the cached instance comes back. Application-wide
 * objects are fetched from the app component on each call, and a few, such as the displayed-alerts
 * preferences and the Piano controllers, are not cached here at all. Builder checks that both
 * inputs are set.
 */
package ch.valneza.disco.di.componentes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import app.mobile.core.ui.screens.menu.provider.MenuItemsProvider;
import base.unity.config.target.values.TargetHardcodedValues;
import ch.valneza.disco.data.DiscoApiRepository;
import ch.valneza.disco.domain.ScreenSharedModelManager;
import ch.valneza.disco.domain.ads.DiscoAdStatusController;
import ch.valneza.disco.domain.analytics.DiscoTDATracker;
import ch.valneza.disco.domain.analytics.DiscoUserInfoUtils;
import ch.valneza.disco.domain.analytics.firebase.FirebaseAppOpenEventManager;
import ch.valneza.disco.domain.analytics.firebase.FirebaseCampaignParametersStorage;
import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker;
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker;
import ch.valneza.disco.domain.analytics.firebase.FirebaseTrackerController;
import ch.valneza.disco.domain.analytics.firebase.FirebaseTrackingEventUtils;
import ch.valneza.disco.domain.appupdate.AppUpdateStatusDetector;
import ch.valneza.disco.domain.billing.StoreLicenceProvider;
import ch.valneza.disco.domain.configuration.ConfigurationManager;
import ch.valneza.disco.domain.deeplink.DeepLinksHandler;
import ch.valneza.disco.domain.deeplink.handler.DeepLinkHandler;
import ch.valneza.disco.domain.deeplink.handler.InternalCategoryDeepLinkHandler;
import ch.valneza.disco.domain.firebaseEvents.CurrentStoryHolder;
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsController;
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsTracker;
import ch.valneza.disco.domain.inappupdate.InAppUpdatesManager;
import ch.valneza.disco.domain.paywall.C1ReLoginManager;
import ch.valneza.disco.domain.paywall.DiscoPianoOverlayListener;
import ch.valneza.disco.domain.paywall.PaywallLoginListenerImpl;
import ch.valneza.disco.domain.paywall.PaywallNavigationController;
import ch.valneza.disco.domain.paywall.PaywallRegistrationOverlayDetector;
import ch.valneza.disco.domain.paywall.PaywallRegistrationOverlayManager;
import ch.valneza.disco.misc.ui.dialog.DialogHelper;
import ch.valneza.disco.misc.utils.AndroidUIUtils;
import ch.valneza.disco.misc.utils.ShareUtils;
import ch.valneza.disco.misc.utils.TdaTrackingUtils;
import ch.valneza.disco.ui.navigation.controller.top.DiscoWebAppNavigator;
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController;
import ch.valneza.disco.ui.navigation.controllers.main.MainNavigationControllerProvider;
import ch.valneza.disco.ui.screens.chromeTabs.SampleCustomTabsLauncher;
import ch.valneza.disco.ui.screens.main.MainViewModel;
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManagerProvider;
import ch.valneza.disco.ui.screens.menu.MenuViewModel;
import ch.valneza.disco.ui.screens.splash.SplashActivityDestroyHandler;
import ch.valneza.unity.disco.base.config.targets.TargetConfig;
import ch.valneza.unity.disco.base.coroutines.CoroutineDispatcherProvider;
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider;
import ch.valneza.unity.disco.base.data.local.AppStatusPreferences;
import ch.valneza.unity.disco.base.data.local.DiscoPreferences;
import ch.valneza.unity.disco.base.data.local.DisplayedAlertsPreferences;
import ch.valneza.unity.disco.base.data.local.ObjectPreferences;
import ch.valneza.unity.disco.base.data.local.PermissionPreferences;
import ch.valneza.unity.disco.base.data.local.TagiPreferences;
import ch.valneza.unity.disco.base.domain.PermissionManager;
import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager;
import ch.valneza.unity.disco.base.domain.analytics.DiscoTrackingManager;
import ch.valneza.unity.disco.base.domain.analytics.FacebookStatisticsManager;
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper;
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater;
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils;
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils;
import ch.valneza.unity.domain.config.UnityDomainConfig;
import ch.valneza.unity.domain.misc.string.StringProvider;
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager;
import ch.valneza.unity.domain.usecases.analytics.BaseTrackingManager;
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager;
import ch.valneza.unity.domain.usecases.app.DeviceConfiguration;
import ch.valneza.unity.domain.usecases.app.UrlParamsProcessor;
import ch.valneza.unity.domain.usecases.app.UserAgentUtils;
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager;
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager;
import ch.valneza.unity.firebase.events.domain.appStatusProvider.AppStatusProvider;
import ch.valneza.unity.firebase.events.misc.LocalAppEventsUtils;
import ch.valneza.unity.inapp.data.InAppPreferenceUtils;
import ch.valneza.unity.inapp.domain.AboProductsManager;
import ch.valneza.unity.inapp.domain.InAppProductsTrackManager;
import ch.valneza.unity.inapp.domain.InAppProductsTrackManager_Factory;
import ch.valneza.unity.inapp.domain.app.PaywallUserStatusController;
import ch.valneza.unity.inapp.domain.billing.AdFreePassChecker;
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker;
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker;
import ch.valneza.unity.inapp.domain.inapp.InAppManager;
import ch.valneza.unity.inapp.domain.inapp.InAppPurchaseResultManager;
import ch.valneza.unity.location.data.LocationPreferences;
import ch.valneza.unity.location.domain.LocationFinder;
import ch.valneza.unity.location.domain.location.LocationPermissionResponseTracker;
import ch.valneza.unity.paywall.config.PaywallConfig;
import ch.valneza.unity.paywall.data.PaywallRepository;
import ch.valneza.unity.paywall.data.PaywallService;
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences;
import ch.valneza.unity.paywall.domain.PaywallApproachController;
import ch.valneza.unity.paywall.domain.PaywallManager;
import ch.valneza.unity.paywall.domain.PaywallSystemManager;
import ch.valneza.unity.paywall.domain.UserAccountConfigProvider;
import ch.valneza.unity.paywall.domain.interactors.DeviceTrackingInteractor;
import ch.valneza.unity.paywall.domain.interactors.PaywallPurchaseTrackingInteractor;
import ch.valneza.unity.paywall.domain.interactors.PaywallPurchaseTrackingInteractor_Factory;
import ch.valneza.unity.paywall.domain.interactors.PaywallTrackingInteractor;
import ch.valneza.unity.paywall.domain.interactors.PaywallValidateSessionInteractor;
import ch.valneza.unity.paywall.domain.piano.DiscoPianoComposeController;
import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer;
import ch.valneza.unity.paywall.domain.piano.PaywallPianoUserStatusProvider;
import ch.valneza.unity.paywall.events.PaywallEventsStore;
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils;
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider;
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController;
import ch.valneza.unity.piano.domain.events.PianoEventsLogger;
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController;
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider;
import ch.valneza.unity.piano.domain.piano.PianoComposeController;
import ch.valneza.unity.piano.misc.PianoWebViewUtils;
import ch.valneza.unity.push.UnityPushApi;
import ch.valneza.unity.ui.base.config.UnityTargetConfig;
import ch.valneza.unity.ui.connectivity.ConnectivityListener;
import ch.valneza.unity.ui.feature.articles.domain.ArticleUseCase;
import ch.valneza.unity.ui.navigation.deeplink.DeepLinkDispatcher;
import ch.valneza.unitysdk.config.UnityDataConfig;
import ch.valneza.unitysdk.data.AppDispatchers;
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;
import ch.valneza.unitysdk.data.local.assets.AssetsDataManager;
import ch.valneza.unitysdk.data.local.db.UnityBookmarkDatabase;
import ch.valneza.unitysdk.data.local.db.UnityDatabase;
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter;
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDao;
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDetailsDao;
import ch.valneza.unitysdk.data.local.db.wrapper.CacheDaoWrapper;
import ch.valneza.unitysdk.data.remote.BookmarkService;
import ch.valneza.unitysdk.data.remote.UnityService;
import ch.valneza.unitysdk.data.remote.cookies.WebkitCookieManagerProxy;
import ch.valneza.unitysdk.data.repository.ArticleActivityRepository;
import ch.valneza.unitysdk.data.repository.CommunityRepository;
import ch.valneza.unitysdk.data.repository.ContentRatingRepository;
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage;
import ch.valneza.unitysdk.data.repository.UnityRepository;
import ch.valneza.unitysdk.data.repository.search.SearchRepository;
import ch.valneza.unitysdk.data.repository.search.SearchTotalHits;
import ch.valneza.unitysdk.data.repository.util.DBLiveDataUtils;
import ch.valneza.unitystory.domain.SlideshowManager;
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melrefen.Alvi;
import disco.app.core.domain.events.ContentRefreshNotifier;
import disco.app.core.misc.ads.DiscoAdFreeController;
import disco.app.core.ui.main.navigation.article.ArticleTransitionNavigator;
import inapp.links.InAppLinksManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import target.disco.app.common.display.NightModeConfigurator;
import target.disco.app.common.display.recycler.RecyclerViewPoolManager;
import target.disco.app.ui.screens.main.toplevel.MainFragmentTopLvlNavController;

import ch.valneza.disco.di.modules.ActivityModule;
import ch.valneza.disco.ui.screens.MainActivity;
import ch.valneza.disco.ui.screens.settings.debug.DisplayedAlertsDebugActivity;
import ch.valneza.disco.ui.screens.settings.debug.StatsDebugActivity;
import ch.valneza.disco.ui.screens.splash.SplashActivity;
import ch.valneza.unity.ui.base.di.UnityBaseAppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The activity component in Dagger's generated form, written by hand (no annotation processor
 * runs). One instance per activity; everything it creates lives as long as the activity, and the
 * application-wide objects come from the app component it depends on.
 */
public final class DaggerActivityComponent implements ActivityComponent {

    /**
     * Supplies the Activity, FragmentActivity and AppCompatActivity. The accessors ask it on every
     * call, so the activity these objects hold is whatever the module was built with.
     */
    private final ActivityModule activityModule;

    /**
     * Parent graph for application-wide objects such as the context, OkHttp client, databases and
     * remote-config values. This component does not cache them, so their lifetime and identity are
     * decided there.
     */
    private final UnityBaseAppComponent app;

    /**
     * Each provider field is assigned once in initialize() and read only through its accessor
     * below. All are set before the constructor returns, and the factories look each other up only
     * when they run, so any factory may use any accessor whatever the order of assignment.
     */
    private Provider<StringProvider> stringProviderProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<TopNavigatorController> topNavigatorControllerProvider;
    private Provider<ScreenSharedModelManager> screenSharedModelManagerProvider;
    private Provider<PaywallStateListenersUpdater> paywallStateListenersUpdaterProvider;
    private Provider<CookiesUtils> cookiesUtilsProvider;
    private Provider<PaywallUtils> paywallUtilsProvider;
    private Provider<TargetConfig> targetConfigProvider;
    private Provider<TargetHardcodedValues> targetHardcodedValuesProvider;
    private Provider<PaywallConfig> paywallConfigProvider;
    private Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;
    private Provider<PaywallService> paywallServiceProvider;
    private Provider<PaywallRepository> paywallRepositoryProvider;
    private Provider<DiscoUserInfoUtils> userInfoUtilsProvider;
    private Provider<BaseTrackingManager> baseTrackingManagerProvider;
    private Provider<DiscoTrackingManager> discoTrackingManagerProvider;
    private Provider<BaseStatisticsManager> baseStatisticsManagerProvider;
    private Provider<DiscoPianoOverlayListener> pianoOverlayListenerProvider;
    private Provider<PaywallPianoInitializer> paywallPianoInitializerProvider;
    private Provider<ch.valneza.unity.paywall.domain.initializers.PaywallActivityInitializer> paywallActivityInitializerProvider;
    private Provider<PaywallSystemManager> paywallSystemManagerProvider;
    private Provider<UserAccountConfigProvider> userAccountConfigProviderProvider;
    private Provider<DeviceTrackingInteractor> deviceTrackingInteractorProvider;
    private Provider<PaywallValidateSessionInteractor> paywallValidateSessionInteractorProvider;
    private Provider<PaywallTrackingInteractor> paywallTrackingInteractorProvider;
    private Provider<PaywallApproachController> paywallApproachControllerProvider;
    private Provider<DailyPassChecker> dailyPassCheckerProvider;
    private Provider<MonthlyPassChecker> monthlyPassCheckerProvider;
    private Provider<AdFreePassChecker> adFreePassCheckerProvider;
    private Provider<AboProductsManager> aboProductsManagerProvider;
    private Provider<StoreLicenceProvider> storeLicenceProviderProvider;
    private Provider<InAppManager> inAppManagerProvider;
    private Provider<InAppPreferenceUtils> inAppPreferenceUtilsProvider;
    private Provider<PaywallUserStatusController> paywallUserStatusControllerProvider;
    private Provider<InAppPurchaseResultManager> inAppPurchaseResultManagerProvider;
    private Provider<PaywallPianoUserStatusProvider> pianoUserStatusProviderProvider;
    private Provider<PianoPaywallUtils> pianoPaywallUtilsProvider;
    private Provider<DiscoPianoComposeController> discoPianoComposeControllerProvider;
    private Provider<FacebookStatisticsManager> facebookStatisticsManagerProvider;
    private Provider<PaywallEventsPreferences> paywallEventsPreferencesProvider;
    private Provider<PaywallEventsStore> paywallEventsStoreProvider;
    private Provider<PaywallManager> paywallManagerProvider;
    private Provider<FirebaseTrackerController> firebaseTrackerControllerProvider;
    private Provider<FirebaseTrackingEventUtils> firebaseTrackingEventUtilsProvider;
    private Provider<FirebaseAppOpenEventManager> firebaseAppOpenEventManagerProvider;
    private Provider<DiscoPreferences> discoPreferencesProvider;
    private Provider<AppStatusPreferences> appStatusPreferencesProvider;
    private Provider<AppUpdateStatusDetector> appUpdateStatusDetectorProvider;
    private Provider<FirebaseScreenViewTracker> firebaseScreenViewTrackerProvider;
    private Provider<FirebaseEventsTracker> firebaseEventsTrackerProvider;
    private Provider<CurrentStoryHolder> currentStoryHolderProvider;
    private Provider<DiscoFirebaseEventsTracker> discoFirebaseEventsTrackerProvider;
    private Provider<DiscoFirebaseEventsController> discoFirebaseEventsControllerProvider;
    private Provider<ParselyAnalyticsHelper> parselyAnalyticsHelperProvider;
    private Provider<ArticleActivityRepository> articleActivityRepositoryProvider;
    private Provider<PaywallLoginListenerImpl> paywallLoginListenerProvider;
    private Provider<PaywallNavigationController> paywallNavigationControllerProvider;
    private Provider<ActiveCategoriesManagerProvider> activeCategoriesManagerProviderProvider;
    private Provider<PaywallRegistrationOverlayDetector> paywallRegistrationOverlayDetectorProvider;
    private Provider<PaywallRegistrationOverlayManager> paywallRegistrationOverlayManagerProvider;
    private Provider<SplashActivityDestroyHandler> splashActivityDestroyHandlerProvider;
    private Provider<MainViewModel> mainViewModelProvider;
    private Provider<MainNavigationControllerProvider> mainNavigationControllerProviderProvider;
    private Provider<ConfigurationManager> configurationManagerProvider;
    private Provider<ConnectivityListener> connectivityListenerProvider;
    private Provider<TdaTrackingUtils> tdaTrackingUtilsProvider;
    private Provider<AndroidUIUtils> androidUIUtilsProvider;
    private Provider<PermissionPreferences> permissionPreferencesProvider;
    private Provider<PermissionManager> permissionManagerProvider;
    private Provider<LocationPreferences> locationPreferencesProvider;
    private Provider<LocationPermissionResponseTracker> locationPermissionResponseTrackerProvider;
    private Provider<InAppUpdatesManager> inAppUpdatesManagerProvider;
    private Provider<UnityBrivetroManager> unityBrivetroManagerProvider;
    private Provider<DiscoTDATracker> discoTDATrackerProvider;
    private Provider<C1ReLoginManager> c1ReLoginManagerProvider;
    private Provider<DiscoAdStatusController> discoAdStatusControllerProvider;
    private Provider<DialogHelper> dialogHelperProvider;
    private Provider<ShareUtils> shareUtilsProvider;
    private Provider<RecyclerViewPoolManager> recyclerViewPoolManagerProvider;
    private Provider<MainFragmentTopLvlNavController> mainFragmentTopLvlNavControllerProvider;
    private Provider<SampleCustomTabsLauncher> sampleCustomTabsLauncherProvider;
    private Provider<NightModeConfigurator> nightModeConfiguratorProvider;
    private Provider<DiscoApiRepository> discoApiRepositoryProvider;
    private Provider<DiscoWebAppNavigator> discoWebAppNavigatorProvider;
    private Provider<StoryTargetSpecificDependencies> storyTargetSpecificDependenciesProvider;
    private Provider<SearchTotalHits> searchTotalHitsProvider;
    private Provider<SearchRepository> searchRepositoryProvider;
    private Provider<CacheDaoWrapper> cacheDaoWrapperProvider;
    private Provider<UrlParamsProcessor> urlParamsProcessorProvider;
    private Provider<BookmarkService> bookmarkServiceProvider;
    private Provider<CommunityRepository> communityRepositoryProvider;
    private Provider<ContentRatingRepository> contentRatingRepositoryProvider;
    private Provider<DBLiveDataUtils> dbLiveDataUtilsProvider;
    private Provider<WebkitCookieManagerProxy> webkitCookieManagerProxyProvider;
    private Provider<AssetsDataManager> assetsDataManagerProvider;
    private Provider<ArticleUseCase> articleUseCaseProvider;
    private Provider<ContentRefreshNotifier> contentRefreshNotifierProvider;
    private Provider<DeviceConfiguration> deviceConfigurationProvider;
    private Provider<MenuItemsProvider> menuItemsProviderProvider;
    private Provider<MenuViewModel> menuViewModelProvider;
    private Provider<UnityPushApi> unityPushApiProvider;
    private Provider<TagiPreferences> tagiPreferencesProvider;
    private Provider<DiscoAdFreeController> discoAdFreeControllerProvider;
    private Provider<InternalCategoryDeepLinkHandler> internalCategoryDeepLinkHandlerProvider;
    private Provider<FirebaseCampaignParametersStorage> firebaseCampaignParametersStorageProvider;
    private Provider<AppStatusProvider> appStatusProviderProvider;
    private Provider<ArticleTransitionNavigator> articleTransitionNavigatorProvider;
    private Provider<DeepLinkHandler> deepLinkHandlerProvider;
    private Provider<DeepLinkDispatcher> deepLinkDispatcherProvider;
    private Provider<PaywallPurchaseTrackingInteractor> paywallPurchaseTrackingInteractorProvider;
    private Provider<InAppProductsTrackManager> inAppProductsTrackManagerProvider;
    private Provider<InAppLinksManager> inAppLinksManagerProvider;
    private Provider<DeepLinksHandler> deepLinksHandlerProvider;
    private Provider<LocationFinder> locationFinderProvider;
    private Provider<LocalAppEventsUtils> localAppEventsUtilsProvider;


    /**
     * Private, so only Builder.build() creates a component, after both arguments have been
     * checked. initialize() only stores factories and builds nothing, so construction creates no
     * app objects and does not touch the activity.
     */
    private DaggerActivityComponent(ActivityModule activityModule, UnityBaseAppComponent app) {
        this.activityModule = activityModule;
        this.app = app;
        initialize();
    }

    /**
     * Entry point for the Builder; activityModule() and unityBaseAppComponent() must both be
     * called before build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * DoubleCheck.provider runs its lambda once: the first get() builds the object under a lock
     * and caches it, and later calls return the cached one. Each lambda reaches its inputs through
     * accessors at call time, so an entry may depend on one assigned further down, as
     * userInfoUtils does on paywallUserStatusController. A chain of inputs that led back to the
     * object being built would re-enter its own factory before that factory had returned.
     */
    private void initialize() {
        // Built on the context the app component supplies, not on this activity.
        this.stringProviderProvider = DoubleCheck.provider(() -> new StringProvider(context()));
        // Retrofit rejects a base URL whose path lacks a trailing '/', so a slash is added only
        // when the remote-config root lacks one: a root ending in 'api' becomes 'api/', and one
        // ending in 'api/' is used as is. The root string is read up to three times here, so the
        // check and the value used agree only if it does not change in between. Requests go
        // through the app's OkHttp client and bodies are converted with Gson. The paywall and
        // bookmark services are both made from this one instance.
        this.retrofitProvider = DoubleCheck.provider(() -> new retrofit2.Retrofit.Builder().baseUrl(firebaseConfigValuesProvider().getRootURlsString().endsWith("/") ? firebaseConfigValuesProvider().getRootURlsString() : firebaseConfigValuesProvider().getRootURlsString() + "/").client(okHttpClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build());
        // Holds the AppCompatActivity. inject(MainActivity) later writes paywallSystemManager into
        // this same instance, so every object holding it sees that field set only after
        // MainActivity has been injected.
        this.topNavigatorControllerProvider = DoubleCheck.provider(() -> new TopNavigatorController(appCompatActivity()));
        this.screenSharedModelManagerProvider = DoubleCheck.provider(() -> new ScreenSharedModelManager());
        this.paywallStateListenersUpdaterProvider = DoubleCheck.provider(() -> new PaywallStateListenersUpdater());
        this.cookiesUtilsProvider = DoubleCheck.provider(() -> new CookiesUtils(firebaseConfigValuesProvider()));
        // Takes the converter from the app component and this component's cookie helper; the
        // cookie helper in turn reads remote-config values.
        this.paywallUtilsProvider = DoubleCheck.provider(() -> new PaywallUtils(context(), paywallStateListenersUpdater(), objectToStringConverter(), cookiesUtils()));
        // Built on the context and the preference utilities from the app component. The paywall
        // config, the account config provider, the purchase tracking interactor and
        // ParselyAnalyticsHelper all take this one TargetConfig.
        this.targetConfigProvider = DoubleCheck.provider(() -> new TargetConfig(context(), provideUnityPreferenceUtils()));
        // Takes no arguments. Its one instance feeds both the paywall config and the paywall
        // system manager, and provideTargetHardcodedValues() hands it out.
        this.targetHardcodedValuesProvider = DoubleCheck.provider(() -> new TargetHardcodedValues());
        // Combines remote-config values with the hard-coded and target settings. The one instance
        // goes to the device tracking interactor and the registration overlay manager, and out
        // through providePaywallConfig().
        this.paywallConfigProvider = DoubleCheck.provider(() -> new PaywallConfig(firebaseConfigValuesProvider(), targetHardcodedValues(), targetConfig()));
        // One CoroutineDispatcherProvider for this component. The device tracking and purchase
        // tracking interactors get it, and provideCoroutineDispatchers() returns it. It is a
        // separate object from the AppDispatchers the app component supplies.
        this.coroutineDispatcherProviderProvider = DoubleCheck.provider(() -> new CoroutineDispatcherProvider());
        // Retrofit.create makes a proxy for the service interface. Because the proxy is cached,
        // the three paywall interactors, the paywall repository and the purchase tracking
        // interactor all send their calls through one proxy on the shared base URL.
        this.paywallServiceProvider = DoubleCheck.provider(() -> retrofit().create(PaywallService.class));
        // Wraps the cached paywall service, so repository calls go through the same Retrofit proxy
        // as the interactors.
        this.paywallRepositoryProvider = DoubleCheck.provider(() -> new PaywallRepository(paywallService()));
        // Needs paywallUserStatusController, whose provider is assigned further down. This works
        // because the lambda looks it up only when first run, and by then every provider field is
        // set.
        this.userInfoUtilsProvider = DoubleCheck.provider(() -> new DiscoUserInfoUtils(paywallUtils(), paywallUserStatusController()));
        // BaseTrackingManager, DiscoTrackingManager and BaseStatisticsManager each wrap the
        // previous one. A first request for the statistics manager therefore builds all three and,
        // beneath them, the user-info utilities and the user status controller.
        this.baseTrackingManagerProvider = DoubleCheck.provider(() -> new BaseTrackingManager(userInfoUtils()));
        this.discoTrackingManagerProvider = DoubleCheck.provider(() -> new DiscoTrackingManager(baseTrackingManager()));
        this.baseStatisticsManagerProvider = DoubleCheck.provider(() -> new BaseStatisticsManager(discoTrackingManager()));
        this.pianoOverlayListenerProvider = DoubleCheck.provider(() -> new DiscoPianoOverlayListener());
        // Holds the FragmentActivity, so it belongs to this activity alone. The OIDC parameters
        // and login controller, compose and entitlement controllers, events logger, web-view
        // utilities and remote-config parameters further down are all obtained from this one
        // initializer.
        this.paywallPianoInitializerProvider = DoubleCheck.provider(() -> new PaywallPianoInitializer(fragmentActivity(), okHttpClient(), firebaseConfigValuesProvider(), firebaseConfigManager(), paywallStateListenersUpdater(), provideUnityPreferenceUtils(), pianoOverlayListener(), paywallUtils()));
        // The first request for PaywallSystemManager also builds the Piano initializer, because
        // the remote-config and OIDC parameters it takes are drawn from that initializer.
        this.paywallSystemManagerProvider = DoubleCheck.provider(() -> new PaywallSystemManager(paywallUtils(), pianoRemoteConfigParametersProvider(), targetHardcodedValues(), provideUnityPreferenceUtils(), oidcParametersProvider()));
        this.userAccountConfigProviderProvider = DoubleCheck.provider(() -> new UserAccountConfigProvider(firebaseConfigValuesProvider(), paywallSystemManager(), objectToStringConverter(), targetConfig()));
        // The three interactors here all share the cached paywall service and PaywallUtils. Only
        // device tracking also needs cookies, dispatchers and the paywall config.
        this.deviceTrackingInteractorProvider = DoubleCheck.provider(() -> new DeviceTrackingInteractor(paywallService(), cookiesUtils(), paywallUtils(), coroutineDispatcherProvider(), paywallConfig()));
        this.paywallValidateSessionInteractorProvider = DoubleCheck.provider(() -> new PaywallValidateSessionInteractor(paywallService(), paywallUtils()));
        this.paywallTrackingInteractorProvider = DoubleCheck.provider(() -> new PaywallTrackingInteractor(paywallService(), paywallUtils()));
        // Takes the three paywall interactors, the repository, the statistics chain, the system
        // manager and the account config, so its first get() builds a large part of the paywall
        // graph at once.
        this.paywallApproachControllerProvider = DoubleCheck.provider(() -> new PaywallApproachController(paywallUtils(), deviceTrackingInteractor(), paywallValidateSessionInteractor(), paywallRepository(), baseStatisticsManager(), paywallTrackingInteractor(), paywallSystemManager(), userAccountConfigProvider()));
        // DailyPassChecker and AdFreePassChecker need the context; MonthlyPassChecker is built
        // with no arguments.
        this.dailyPassCheckerProvider = DoubleCheck.provider(() -> new DailyPassChecker(context()));
        this.monthlyPassCheckerProvider = DoubleCheck.provider(() -> new MonthlyPassChecker());
        this.adFreePassCheckerProvider = DoubleCheck.provider(() -> new AdFreePassChecker(context()));
        // Reads remote-config values through the app's converter and holds the daily and monthly
        // pass checkers. InAppManager, the user status controller, purchase results, the products
        // track manager and the in-app links manager all use this instance.
        this.aboProductsManagerProvider = DoubleCheck.provider(() -> new AboProductsManager(firebaseConfigValuesProvider(), objectToStringConverter(), dailyPassChecker(), monthlyPassChecker()));
        this.storeLicenceProviderProvider = DoubleCheck.provider(() -> new StoreLicenceProvider());
        // Holds the plain Activity from the module, together with the three pass checkers, the
        // products manager and the store licence provider.
        this.inAppManagerProvider = DoubleCheck.provider(() -> new InAppManager(activity(), dailyPassChecker(), monthlyPassChecker(), adFreePassChecker(), aboProductsManager(), storeLicenceProvider()));
        this.inAppPreferenceUtilsProvider = DoubleCheck.provider(() -> new InAppPreferenceUtils(context()));
        // Combines billing inputs (InAppManager, DailyPassChecker, AboProductsManager,
        // InAppPreferenceUtils) with Piano ones (the OIDC login and entitlement controllers) and
        // the system manager. The user-info utilities, Facebook statistics, Firebase tracker, ad
        // status and ad-free controllers, among others, all receive this single instance.
        this.paywallUserStatusControllerProvider = DoubleCheck.provider(() -> new PaywallUserStatusController(inAppManager(), paywallUtils(), dailyPassChecker(), paywallSystemManager(), oidcLoginController(), aboProductsManager(), pianoEntitlementController(), inAppPreferenceUtils()));
        // Holds the Activity and uses the StringProvider built on the app component's context.
        this.inAppPurchaseResultManagerProvider = DoubleCheck.provider(() -> new InAppPurchaseResultManager(activity(), baseStatisticsManager(), aboProductsManager(), stringProvider()));
        // The Piano user-status provider, the Piano utilities and DiscoPianoComposeController form
        // a chain on top of the user status controller and the objects drawn from the Piano
        // initializer.
        this.pianoUserStatusProviderProvider = DoubleCheck.provider(() -> new PaywallPianoUserStatusProvider(context(), paywallUserStatusController()));
        this.pianoPaywallUtilsProvider = DoubleCheck.provider(() -> new PianoPaywallUtils(paywallUtils(), pianoUserStatusProvider(), oidcLoginController(), paywallSystemManager()));
        this.discoPianoComposeControllerProvider = DoubleCheck.provider(() -> new DiscoPianoComposeController(pianoComposeController(), pianoPaywallUtils()));
        // Takes the Application from the app component rather than the activity.
        this.facebookStatisticsManagerProvider = DoubleCheck.provider(() -> new FacebookStatisticsManager(application(), paywallUserStatusController()));
        // PaywallEventsPreferences is built once on the context, and PaywallEventsStore wraps that
        // same instance.
        this.paywallEventsPreferencesProvider = DoubleCheck.provider(() -> new PaywallEventsPreferences(context()));
        this.paywallEventsStoreProvider = DoubleCheck.provider(() -> new PaywallEventsStore(paywallEventsPreferences()));
        // Assigned here although its field is declared earlier; the position does not matter
        // because no get() runs until initialize() has finished. It is made through the factory's
        // newInstance instead of a constructor, and its cached instance is the single element
        // provideActivityInitializers() returns.
        this.paywallActivityInitializerProvider = DoubleCheck.provider(() -> ch.valneza.unity.paywall.domain.initializers.PaywallActivityInitializer_Factory.newInstance(paywallManager(), paywallPianoInitializer(), paywallSystemManager(), pianoPaywallUtils(), firebaseConfigManager(), applicationStateManager()));
        // PaywallManager takes eleven inputs, among them the application state manager from the
        // app component and the Piano compose, OIDC and entitlement objects. The activity
        // initializer, registration overlay manager, splash destroy handler and menu view model
        // all receive this one manager.
        this.paywallManagerProvider = DoubleCheck.provider(() -> new PaywallManager(paywallStateListenersUpdater(), paywallApproachController(), applicationStateManager(), paywallUtils(), facebookStatisticsManager(), paywallEventsStore(), paywallSystemManager(), discoPianoComposeController(), oidcLoginController(), pianoEntitlementController(), pianoPaywallUtils()));
        // Built on the context and the user status controller. The screen-view tracker, the events
        // tracker and the Disco events tracker all send through this one controller.
        this.firebaseTrackerControllerProvider = DoubleCheck.provider(() -> new FirebaseTrackerController(context(), paywallUserStatusController()));
        this.firebaseTrackingEventUtilsProvider = DoubleCheck.provider(() -> new FirebaseTrackingEventUtils());
        // Takes no arguments; MainActivity and FirebaseEventsTracker receive the same instance.
        this.firebaseAppOpenEventManagerProvider = DoubleCheck.provider(() -> new FirebaseAppOpenEventManager());
        // Built on the context. The events tracker and MainActivity share it, and
        // discoPreferences() exposes it publicly.
        this.discoPreferencesProvider = DoubleCheck.provider(() -> new DiscoPreferences(context()));
        this.appStatusPreferencesProvider = DoubleCheck.provider(() -> new AppStatusPreferences(context()));
        // Built on the context and the app-status preferences; the events tracker and the
        // registration overlay manager share this instance.
        this.appUpdateStatusDetectorProvider = DoubleCheck.provider(() -> new AppUpdateStatusDetector(context(), appStatusPreferences()));
        // Uses the TopNavigatorController, so building it also builds that controller on the
        // AppCompatActivity if it does not exist yet.
        this.firebaseScreenViewTrackerProvider = DoubleCheck.provider(() -> new FirebaseScreenViewTracker(firebaseTrackerController(), topNavigatorController(), firebaseTrackingEventUtils(), discoTrackingManager(), facebookStatisticsManager()));
        // Takes sixteen inputs, including the Activity. Its first get() may therefore also build
        // the screen-view tracker, the update detector, the Piano initializer and the paywall
        // system manager if they do not exist yet.
        this.firebaseEventsTrackerProvider = DoubleCheck.provider(() -> new FirebaseEventsTracker(firebaseTrackerController(), firebaseTrackingEventUtils(), paywallStateListenersUpdater(), provideUnityPreferenceUtils(), firebaseAppOpenEventManager(), applicationStateManager(), discoPreferences(), discoTrackingManager(), activity(), firebaseScreenViewTracker(), appUpdateStatusDetector(), pianoOverlayListener(), paywallSystemManager(), paywallPianoInitializer(), paywallUtils(), objectToStringConverter()));
        // Takes no arguments; its single instance is what the Disco events controller is built
        // with.
        this.currentStoryHolderProvider = DoubleCheck.provider(() -> new CurrentStoryHolder());
        this.discoFirebaseEventsTrackerProvider = DoubleCheck.provider(() -> new DiscoFirebaseEventsTracker(context(), firebaseTrackerController()));
        // The one CurrentStoryHolder is passed here. The resulting controller is shared by the
        // login listener and MainViewModel.
        this.discoFirebaseEventsControllerProvider = DoubleCheck.provider(() -> new DiscoFirebaseEventsController(discoFirebaseEventsTracker(), currentStoryHolder()));
        // Receives firebaseConfigValuesProvider() in two argument positions; both calls return
        // whatever the app component supplies.
        this.parselyAnalyticsHelperProvider = DoubleCheck.provider(() -> new ParselyAnalyticsHelper(activity(), applicationStateManager(), firebaseConfigValuesProvider(), discoTrackingManager(), paywallUserStatusController(), targetConfig(), firebaseConfigValuesProvider()));
        // unityDatabase() is called four times, each time asking the app component. The likes,
        // state and shares DAOs are taken from it, and the database itself is passed as well.
        this.articleActivityRepositoryProvider = DoubleCheck.provider(() -> new ArticleActivityRepository(unityDatabase().articleLikesDao(), unityDatabase().articleStateDao(), unityDatabase().articleSharesDao(), unityDatabase()));
        // The same listener goes to MainViewModel and PaywallNavigationController, and out through
        // provideLoginFragmentListener().
        this.paywallLoginListenerProvider = DoubleCheck.provider(() -> new PaywallLoginListenerImpl(topNavigatorController(), activity(), discoFirebaseEventsController(), articleActivityRepository(), parselyAnalyticsHelper(), pianoOverlayListener()));
        // Uses the login listener and the Piano entitlement controller and utilities;
        // providePaywallNavigationController() is the only place it is handed out.
        this.paywallNavigationControllerProvider = DoubleCheck.provider(() -> new PaywallNavigationController(topNavigatorController(), paywallStateListenersUpdater(), paywallUserStatusController(), paywallSystemManager(), paywallLoginListener(), pianoEntitlementController(), pianoPaywallUtils()));
        // Built with no arguments; the registration overlay detector and
        // provideActiveCategoriesManagerProvider() share it.
        this.activeCategoriesManagerProviderProvider = DoubleCheck.provider(() -> new ActiveCategoriesManagerProvider());
        // Built on the AppCompatActivity. It shares the paywall events preferences with the events
        // store and the overlay manager.
        this.paywallRegistrationOverlayDetectorProvider = DoubleCheck.provider(() -> new PaywallRegistrationOverlayDetector(appCompatActivity(), topNavigatorController(), activeCategoriesManagerProvider(), paywallEventsPreferences()));
        // Cached per component, so a component built for SplashActivity and one built for
        // MainActivity each hold their own overlay manager.
        this.paywallRegistrationOverlayManagerProvider = DoubleCheck.provider(() -> new PaywallRegistrationOverlayManager(paywallApproachController(), appUpdateStatusDetector(), paywallEventsPreferences(), paywallManager(), paywallRegistrationOverlayDetector(), topNavigatorController(), paywallUserStatusController(), paywallConfig()));
        // Holds the paywall manager, both Firebase trackers and the ParselyAnalyticsHelper, so
        // creating it for SplashActivity builds those in that activity's component.
        this.splashActivityDestroyHandlerProvider = DoubleCheck.provider(() -> new SplashActivityDestroyHandler(paywallManager(), firebaseEventsTracker(), firebaseScreenViewTracker(), parselyAnalyticsHelper()));
        // Lives as long as this component. MenuItemsProvider and MenuViewModel both receive this
        // same instance, and provideMainViewModel() returns it too.
        this.mainViewModelProvider = DoubleCheck.provider(() -> new MainViewModel(unityRepository(), discoFirebaseEventsController(), parselyAnalyticsHelper(), paywallLoginListener()));
        // Built on the AppCompatActivity; provideMainNavigatorControllerProvider() returns it.
        this.mainNavigationControllerProviderProvider = DoubleCheck.provider(() -> new MainNavigationControllerProvider(appCompatActivity()));
        this.configurationManagerProvider = DoubleCheck.provider(() -> new ConfigurationManager());
        // Built on the context. MainActivity's connectivityListenerDelegate field and
        // provideConnectivityListenerDelegate() get the same object.
        this.connectivityListenerProvider = DoubleCheck.provider(() -> new ConnectivityListener(context()));
        this.tdaTrackingUtilsProvider = DoubleCheck.provider(() -> new TdaTrackingUtils());
        // Holds the Activity, so it is tied to this activity's lifetime.
        this.androidUIUtilsProvider = DoubleCheck.provider(() -> new AndroidUIUtils(activity()));
        this.permissionPreferencesProvider = DoubleCheck.provider(() -> new PermissionPreferences(context()));
        // Wraps the permission preferences built just above on the context; MainActivity and
        // providePermissionManager() share it.
        this.permissionManagerProvider = DoubleCheck.provider(() -> new PermissionManager(permissionPreferences()));
        this.locationPreferencesProvider = DoubleCheck.provider(() -> new LocationPreferences(context()));
        // Built on the context, the location preferences and the tracking manager chain.
        this.locationPermissionResponseTrackerProvider = DoubleCheck.provider(() -> new LocationPermissionResponseTracker(context(), locationPreferences(), discoTrackingManager()));
        // Holds the Activity and the application state manager, so MainActivity's update manager
        // is bound to that one activity.
        this.inAppUpdatesManagerProvider = DoubleCheck.provider(() -> new InAppUpdatesManager(activity(), applicationStateManager()));
        this.unityBrivetroManagerProvider = DoubleCheck.provider(() -> new UnityBrivetroManager());
        // Wraps the one UnityBrivetroManager that provideUnityBrivetroManager() also hands out.
        this.discoTDATrackerProvider = DoubleCheck.provider(() -> new DiscoTDATracker(unityBrivetroManager()));
        this.c1ReLoginManagerProvider = DoubleCheck.provider(() -> new C1ReLoginManager());
        // Reads from the cached user status controller; provideAdStatusController() hands it out.
        this.discoAdStatusControllerProvider = DoubleCheck.provider(() -> new DiscoAdStatusController(paywallUserStatusController()));
        // Holds the AppCompatActivity; provideDialogHelper() returns it.
        this.dialogHelperProvider = DoubleCheck.provider(() -> new DialogHelper(appCompatActivity()));
        // The StoryUrlUtils is made inside this lambda and belongs to this ShareUtils alone. It
        // has no provider of its own, so nothing else receives it.
        this.shareUtilsProvider = DoubleCheck.provider(() -> new ShareUtils(appCompatActivity(), discoTrackingManager(), new ch.valneza.disco.misc.utils.StoryUrlUtils(firebaseConfigValuesProvider())));
        // The next five entries take no arguments; each is created on first request and then
        // shared within this component.
        this.recyclerViewPoolManagerProvider = DoubleCheck.provider(() -> new RecyclerViewPoolManager());
        this.mainFragmentTopLvlNavControllerProvider = DoubleCheck.provider(() -> new MainFragmentTopLvlNavController());
        this.sampleCustomTabsLauncherProvider = DoubleCheck.provider(() -> new SampleCustomTabsLauncher());
        this.nightModeConfiguratorProvider = DoubleCheck.provider(() -> new NightModeConfigurator());
        this.discoApiRepositoryProvider = DoubleCheck.provider(() -> new DiscoApiRepository());
        // Holds the Activity and the TopNavigatorController. It is handed out as both
        // provideAppNavigator() and provideDiscoAppNavigator(), and set on MainActivity.
        this.discoWebAppNavigatorProvider = DoubleCheck.provider(() -> new DiscoWebAppNavigator(activity(), topNavigatorController()));
        // The second argument is a factory, not an object: each time the bundle calls it, a new
        // NewsletterFeedsItemNetworkProcessor is made from the context, remote-config values,
        // OkHttp client and app dispatchers. The bundle itself is built once, on the Activity, the
        // user status controller, the navigator and the paywall listeners updater.
        this.storyTargetSpecificDependenciesProvider = DoubleCheck.provider(() -> new ch.valneza.disco.ui.screens.story.component.DiscoStoryTargetSpecificDependencies(
                activity(), () -> new ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor(provideContext(),
                        firebaseConfigValuesProvider(), okHttpClient(), getAppDispatchers()),
                paywallUserStatusController(), topNavigatorController(), paywallStateListenersUpdater()));
        this.searchTotalHitsProvider = DoubleCheck.provider(() -> new SearchTotalHits());
        // Shares its SearchTotalHits with provideSearchTotalHits(), so both hand out the same
        // object.
        this.searchRepositoryProvider = DoubleCheck.provider(() -> new SearchRepository(unityService(), searchTotalHits()));
        // Wraps the app's UnityDatabase with the app's converter.
        this.cacheDaoWrapperProvider = DoubleCheck.provider(() -> new CacheDaoWrapper(unityDatabase(), objectToStringConverter()));
        this.urlParamsProcessorProvider = DoubleCheck.provider(() -> new UrlParamsProcessor());
        // Made from the same Retrofit as the paywall service, so bookmark calls share its base
        // URL, client and Gson converter.
        this.bookmarkServiceProvider = DoubleCheck.provider(() -> retrofit().create(BookmarkService.class));
        // CommunityRepository and ContentRatingRepository take their DAOs from the app's
        // UnityDatabase; the content-rating one also uses the app's UnityService.
        this.communityRepositoryProvider = DoubleCheck.provider(() -> new CommunityRepository(unityDatabase().communityDao()));
        this.contentRatingRepositoryProvider = DoubleCheck.provider(() -> new ContentRatingRepository(unityDatabase().contentRatingDao(), unityService()));
        // Its first get() builds the community, article-activity and content-rating repositories,
        // all drawing DAOs from the app's UnityDatabase.
        this.dbLiveDataUtilsProvider = DoubleCheck.provider(() -> new DBLiveDataUtils(communityRepository(), articleActivityRepository(), contentRatingRepository()));
        // CookieManager.getInstance() runs on the first get(), not during initialize(), so the
        // WebView cookie store is reached only when the proxy is first asked for.
        this.webkitCookieManagerProxyProvider = DoubleCheck.provider(() -> new WebkitCookieManagerProxy(android.webkit.CookieManager.getInstance()));
        // Built on the context; ArticleUseCase and provideAssetsDataManager() share it.
        this.assetsDataManagerProvider = DoubleCheck.provider(() -> new AssetsDataManager(context()));
        // Takes eight inputs. The repository, remote-config values, article storage and target
        // config come from the app component; the assets manager and the three repositories are
        // this component's cached instances.
        this.articleUseCaseProvider = DoubleCheck.provider(() -> new ArticleUseCase(unityRepository(), assetsDataManager(), communityRepository(), articleActivityRepository(), firebaseConfigValuesProvider(), inMemoryArticleDetailsStorage(), unityTargetConfig(), contentRatingRepository()));
        this.contentRefreshNotifierProvider = DoubleCheck.provider(() -> new ContentRefreshNotifier());
        // Built on the context; only provideDeviceConfiguration() hands it out.
        this.deviceConfigurationProvider = DoubleCheck.provider(() -> new DeviceConfiguration(context()));
        this.menuItemsProviderProvider = DoubleCheck.provider(() -> new MenuItemsProvider(context(), mainViewModel()));
        // paywallUserStatusController() fills two consecutive parameters, and both receive the
        // same cached controller. Building the menu view model also builds the menu items
        // provider, main view model, paywall manager and both Firebase trackers.
        this.menuViewModelProvider = DoubleCheck.provider(() -> new MenuViewModel(menuItemsProvider(), mainViewModel(), paywallManager(), paywallUserStatusController(), paywallUserStatusController(), topNavigatorController(), screenSharedModelManager(), firebaseScreenViewTracker(), firebaseEventsTracker(), pianoEntitlementController()));
        // The UnityPushApi is made empty and then filled by injectTo from the components built on
        // the context; only the filled object is cached and returned.
        this.unityPushApiProvider = DoubleCheck.provider(() -> {
            UnityPushApi unityPushApi = new UnityPushApi();
            UnityPushApi.components(context()).injectTo(unityPushApi);
            return unityPushApi;
        });
        // Built on the context, one per component; provideTagiPreferences() returns it.
        this.tagiPreferencesProvider = DoubleCheck.provider(() -> new TagiPreferences(context()));
        this.discoAdFreeControllerProvider = DoubleCheck.provider(() -> new DiscoAdFreeController(paywallUserStatusController(), firebaseConfigValuesProvider()));
        // Built on remote-config values, the navigator and the shared screen model manager. The
        // dispatcher's function and DeepLinksHandler both use this one instance.
        this.internalCategoryDeepLinkHandlerProvider = DoubleCheck.provider(() -> new InternalCategoryDeepLinkHandler(firebaseConfigValuesProvider(), topNavigatorController(), screenSharedModelManager()));
        // Takes no arguments; DeepLinksHandler is the only factory here that receives it.
        this.firebaseCampaignParametersStorageProvider = DoubleCheck.provider(() -> new FirebaseCampaignParametersStorage());
        this.appStatusProviderProvider = DoubleCheck.provider(() -> new AppStatusProvider());
        // Wraps the cached TopNavigatorController; DeepLinkHandler is built with this one
        // instance.
        this.articleTransitionNavigatorProvider = DoubleCheck.provider(() -> new ArticleTransitionNavigator(topNavigatorController()));
        // Uses the ArticleTransitionNavigator and the TDA tracking utilities that MainActivity
        // also receives.
        this.deepLinkHandlerProvider = DoubleCheck.provider(() -> new DeepLinkHandler(firebaseConfigValuesProvider(), articleTransitionNavigator(), tdaTrackingUtils()));
        // Each pair keys a handler by its class name and wraps its handleUri in a four-argument
        // function of navigator, activity, uri and callback that returns Boolean. Each handler is
        // fetched from its provider only when its function is called. The list puts the general
        // deep-link handler before the internal-category one, and Arrays.asList makes it fixed in
        // size.
        this.deepLinkDispatcherProvider = DoubleCheck.provider(() -> new DeepLinkDispatcher(java.util.Arrays.asList(new kotlin.Pair<String, kotlin.jvm.functions.Function4<ch.valneza.unity.ui.base.navigation.AppNavigator, android.app.Activity, android.net.Uri, kotlin.jvm.functions.Function0<kotlin.Unit>, Boolean>>(ch.valneza.disco.domain.deeplink.handler.DeepLinkHandler.class.getName(), (navigator, activity, uri, callback) -> deepLinkHandler().handleUri(navigator, activity, uri, callback)), new kotlin.Pair<String, kotlin.jvm.functions.Function4<ch.valneza.unity.ui.base.navigation.AppNavigator, android.app.Activity, android.net.Uri, kotlin.jvm.functions.Function0<kotlin.Unit>, Boolean>>(ch.valneza.disco.domain.deeplink.handler.InternalCategoryDeepLinkHandler.class.getName(), (navigator, activity, uri, callback) -> internalCategoryDeepLinkHandler().handleUri(navigator, activity, uri, callback)))));
        // Made through the factory's newInstance with the paywall service, the dispatchers and the
        // target config.
        this.paywallPurchaseTrackingInteractorProvider = DoubleCheck.provider(() -> PaywallPurchaseTrackingInteractor_Factory.newInstance(paywallService(), coroutineDispatcherProvider(), targetConfig()));
        // Takes sixteen inputs, among them the FragmentActivity and the Piano compose, OIDC and
        // entitlement objects. InAppLinksManager is its only consumer here.
        this.inAppProductsTrackManagerProvider = DoubleCheck.provider(() -> InAppProductsTrackManager_Factory.newInstance(dailyPassChecker(), monthlyPassChecker(), aboProductsManager(), paywallPurchaseTrackingInteractor(), paywallStateListenersUpdater(), inAppPurchaseResultManager(), fragmentActivity(), inAppManager(), paywallSystemManager(), oidcLoginController(), paywallUtils(), discoPianoComposeController(), firebaseConfigValuesProvider(), pianoEntitlementController(), pianoPaywallUtils(), inAppPreferenceUtils()));
        // Joins the products manager, InAppManager, purchase results and the products track
        // manager, so its first get() builds the whole purchase chain.
        this.inAppLinksManagerProvider = DoubleCheck.provider(() -> new InAppLinksManager(aboProductsManager(), inAppManager(), inAppPurchaseResultManager(), inAppProductsTrackManager()));
        // Receives the same DeepLinkHandler and InternalCategoryDeepLinkHandler that the
        // dispatcher's functions call, so both routes reach one instance of each.
        this.deepLinksHandlerProvider = DoubleCheck.provider(() -> new DeepLinksHandler(activity(), inAppLinksManager(), topNavigatorController(), screenSharedModelManager(), tdaTrackingUtils(), deepLinkHandler(), internalCategoryDeepLinkHandler(), firebaseCampaignParametersStorage(), oidcLoginController()));
        // Takes no arguments; provideLocationFinder() returns it.
        this.locationFinderProvider = DoubleCheck.provider(() -> new LocationFinder());
        // Built on the context and injected into StatsDebugActivity.
        this.localAppEventsUtilsProvider = DoubleCheck.provider(() -> new LocalAppEventsUtils(context()));
    }

    /**
     * The three activity accessors ask the module on every call and cache nothing.
     */
    private Activity activity() {
        return activityModule.provideActivity();
    }
    private FragmentActivity fragmentActivity() {
        return activityModule.provideFragmentActivity();
    }
    private AppCompatActivity appCompatActivity() {
        return activityModule.provideAppCompatActivity();
    }
    /**
     * From here to appDispatchers(), each accessor forwards to the app component on every call,
     * except displayedAlertsPreferences(), which builds a new object.
     */
    private Application application() {
        return app.provideApplication();
    }
    private Context context() {
        return app.provideContext();
    }
    private UnityTargetConfig unityTargetConfig() {
        return app.provideUnityTargetConfig();
    }
    private UnityDomainConfig unityDomainConfig() {
        return app.provideUnityDomainConfig();
    }
    private FirebaseRemoteConfig firebaseRemoteConfig() {
        return app.provideFirebaseRemoteConfig();
    }
    private ApplicationStateManager applicationStateManager() {
        return app.provideApplicationStateManager();
    }
    private FirebaseConfigManager firebaseConfigManager() {
        return app.provideFirebaseConfigManager();
    }
    private UnityAdsManager unityAdsManager() {
        return app.provideUnityAdsManager();
    }
    private UserAgentUtils userAgentUtils() {
        return app.provideUserAgentUtils();
    }
    private UnityDataConfig unityDataConfig() {
        return app.provideUnityDataConfig();
    }
    /**
     * Public because the component interface declares it; it forwards like the private accessors
     * around it.
     */
    @Override
    public UnityPreferenceUtils provideUnityPreferenceUtils() {
        return app.provideUnityPreferenceUtils();
    }
    private ObjectToStringConverter objectToStringConverter() {
        return app.provideObjectToStringConverter();
    }
    /**
     * Not cached: each call makes a new DisplayedAlertsPreferences with its own ObjectPreferences.
     * MainActivity and DisplayedAlertsDebugActivity therefore get distinct objects, both built
     * from the app component's context and converter.
     */
    private DisplayedAlertsPreferences displayedAlertsPreferences() {
        return new DisplayedAlertsPreferences(context(), new ObjectPreferences(objectToStringConverter()));
    }
    /**
     * Read by many factories here and exposed under two names,
     * provideUnityFBConfigValuesProvider() and provideFirebaseConfigValuesProvider().
     */
    private FirebaseConfigValuesProvider firebaseConfigValuesProvider() {
        return app.provideFirebaseConfigValuesProvider();
    }
    private OkHttpClient okHttpClient() {
        return app.provideOkHttpClient();
    }
    private UnityDatabase unityDatabase() {
        return app.provideUnityDatabase();
    }
    private UnityBookmarkDatabase unityBookmarkDatabase() {
        return app.provideUnityBookmarkDatabase();
    }
    private UnityService unityService() {
        return app.provideUnityService();
    }
    /**
     * Public, unlike its neighbours, though it also forwards to the app component.
     */
    public InMemoryArticleDetailsStorage inMemoryArticleDetailsStorage() {
        return app.provideInMemoryArticleDetailsStorage();
    }
    private UnityRepository unityRepository() {
        return app.provideUnityRepository();
    }
    private AppDispatchers appDispatchers() {
        return app.provideAppDispatchers();
    }
    /**
     * From here on, an accessor returning its provider's get() hands out the cached instance,
     * building it on the first call.
     */
    private StringProvider stringProvider() {
        return stringProviderProvider.get();
    }
    private Retrofit retrofit() {
        return retrofitProvider.get();
    }
    private TopNavigatorController topNavigatorController() {
        return topNavigatorControllerProvider.get();
    }
    private ScreenSharedModelManager screenSharedModelManager() {
        return screenSharedModelManagerProvider.get();
    }
    private PaywallStateListenersUpdater paywallStateListenersUpdater() {
        return paywallStateListenersUpdaterProvider.get();
    }
    private CookiesUtils cookiesUtils() {
        return cookiesUtilsProvider.get();
    }
    private PaywallUtils paywallUtils() {
        return paywallUtilsProvider.get();
    }
    private TargetConfig targetConfig() {
        return targetConfigProvider.get();
    }
    private TargetHardcodedValues targetHardcodedValues() {
        return targetHardcodedValuesProvider.get();
    }
    private PaywallConfig paywallConfig() {
        return paywallConfigProvider.get();
    }
    private CoroutineDispatcherProvider coroutineDispatcherProvider() {
        return coroutineDispatcherProviderProvider.get();
    }
    private PaywallService paywallService() {
        return paywallServiceProvider.get();
    }
    private PaywallRepository paywallRepository() {
        return paywallRepositoryProvider.get();
    }
    private DiscoUserInfoUtils userInfoUtils() {
        return userInfoUtilsProvider.get();
    }
    private BaseTrackingManager baseTrackingManager() {
        return baseTrackingManagerProvider.get();
    }
    private DiscoTrackingManager discoTrackingManager() {
        return discoTrackingManagerProvider.get();
    }
    private BaseStatisticsManager baseStatisticsManager() {
        return baseStatisticsManagerProvider.get();
    }
    private DiscoPianoOverlayListener pianoOverlayListener() {
        return pianoOverlayListenerProvider.get();
    }
    private PaywallPianoInitializer paywallPianoInitializer() {
        return paywallPianoInitializerProvider.get();
    }
    /**
     * The Piano objects below are not cached here. Each call passes the cached initializer to a
     * PaywallPianoModule factory method, so whether two calls give the same object depends on that
     * method and the initializer.
     */
    private OIDCParametersProvider oidcParametersProvider() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvideOIDCParametersProviderFactory.provideOIDCParametersProvider(paywallPianoInitializer());
    }
    private OIDCLoginController oidcLoginController() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvideOIDCServiceFactory.provideOIDCService(paywallPianoInitializer());
    }
    private PianoComposeController pianoComposeController() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvidePianoComposeControllerFactory.providePianoComposeController(paywallPianoInitializer());
    }
    private PianoEntitlementController pianoEntitlementController() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvidePianoEntitlementControllerFactory.providePianoEntitlementController(paywallPianoInitializer());
    }
    private PianoEventsLogger pianoEventsLogger() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvidePianoEventsLoggerFactory.providePianoEventsLogger(paywallPianoInitializer());
    }
    private PianoWebViewUtils pianoWebViewUtils() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvidePianoWebViewUtilsFactory.providePianoWebViewUtils(paywallPianoInitializer());
    }
    private PianoRemoteConfigParametersProvider pianoRemoteConfigParametersProvider() {
        return ch.valneza.unity.paywall.di.PaywallPianoModule_ProvideRemoteConfigParametersProviderFactory.provideRemoteConfigParametersProvider(paywallPianoInitializer());
    }
    private PaywallSystemManager paywallSystemManager() {
        return paywallSystemManagerProvider.get();
    }
    private UserAccountConfigProvider userAccountConfigProvider() {
        return userAccountConfigProviderProvider.get();
    }
    private DeviceTrackingInteractor deviceTrackingInteractor() {
        return deviceTrackingInteractorProvider.get();
    }
    private PaywallValidateSessionInteractor paywallValidateSessionInteractor() {
        return paywallValidateSessionInteractorProvider.get();
    }
    private PaywallTrackingInteractor paywallTrackingInteractor() {
        return paywallTrackingInteractorProvider.get();
    }
    private PaywallApproachController paywallApproachController() {
        return paywallApproachControllerProvider.get();
    }
    private DailyPassChecker dailyPassChecker() {
        return dailyPassCheckerProvider.get();
    }
    private MonthlyPassChecker monthlyPassChecker() {
        return monthlyPassCheckerProvider.get();
    }
    private AdFreePassChecker adFreePassChecker() {
        return adFreePassCheckerProvider.get();
    }
    private AboProductsManager aboProductsManager() {
        return aboProductsManagerProvider.get();
    }
    private StoreLicenceProvider storeLicenceProvider() {
        return storeLicenceProviderProvider.get();
    }
    private InAppManager inAppManager() {
        return inAppManagerProvider.get();
    }
    private InAppPreferenceUtils inAppPreferenceUtils() {
        return inAppPreferenceUtilsProvider.get();
    }
    private PaywallUserStatusController paywallUserStatusController() {
        return paywallUserStatusControllerProvider.get();
    }
    private InAppPurchaseResultManager inAppPurchaseResultManager() {
        return inAppPurchaseResultManagerProvider.get();
    }
    private PaywallPianoUserStatusProvider pianoUserStatusProvider() {
        return pianoUserStatusProviderProvider.get();
    }
    private PianoPaywallUtils pianoPaywallUtils() {
        return pianoPaywallUtilsProvider.get();
    }
    private DiscoPianoComposeController discoPianoComposeController() {
        return discoPianoComposeControllerProvider.get();
    }
    private FacebookStatisticsManager facebookStatisticsManager() {
        return facebookStatisticsManagerProvider.get();
    }
    private PaywallEventsPreferences paywallEventsPreferences() {
        return paywallEventsPreferencesProvider.get();
    }
    private PaywallEventsStore paywallEventsStore() {
        return paywallEventsStoreProvider.get();
    }
    private PaywallManager paywallManager() {
        return paywallManagerProvider.get();
    }
    private FirebaseTrackerController firebaseTrackerController() {
        return firebaseTrackerControllerProvider.get();
    }
    private FirebaseTrackingEventUtils firebaseTrackingEventUtils() {
        return firebaseTrackingEventUtilsProvider.get();
    }
    private FirebaseAppOpenEventManager firebaseAppOpenEventManager() {
        return firebaseAppOpenEventManagerProvider.get();
    }
    /**
     * Public, unlike its neighbours, but it still returns the one cached instance.
     */
    public DiscoPreferences discoPreferences() {
        return discoPreferencesProvider.get();
    }
    private AppStatusPreferences appStatusPreferences() {
        return appStatusPreferencesProvider.get();
    }
    private AppUpdateStatusDetector appUpdateStatusDetector() {
        return appUpdateStatusDetectorProvider.get();
    }
    private FirebaseScreenViewTracker firebaseScreenViewTracker() {
        return firebaseScreenViewTrackerProvider.get();
    }
    private FirebaseEventsTracker firebaseEventsTracker() {
        return firebaseEventsTrackerProvider.get();
    }
    private CurrentStoryHolder currentStoryHolder() {
        return currentStoryHolderProvider.get();
    }
    private DiscoFirebaseEventsTracker discoFirebaseEventsTracker() {
        return discoFirebaseEventsTrackerProvider.get();
    }
    private DiscoFirebaseEventsController discoFirebaseEventsController() {
        return discoFirebaseEventsControllerProvider.get();
    }
    private ParselyAnalyticsHelper parselyAnalyticsHelper() {
        return parselyAnalyticsHelperProvider.get();
    }
    private ArticleActivityRepository articleActivityRepository() {
        return articleActivityRepositoryProvider.get();
    }
    private PaywallLoginListenerImpl paywallLoginListener() {
        return paywallLoginListenerProvider.get();
    }
    private PaywallNavigationController paywallNavigationController() {
        return paywallNavigationControllerProvider.get();
    }
    private ActiveCategoriesManagerProvider activeCategoriesManagerProvider() {
        return activeCategoriesManagerProviderProvider.get();
    }
    private PaywallRegistrationOverlayDetector paywallRegistrationOverlayDetector() {
        return paywallRegistrationOverlayDetectorProvider.get();
    }
    private PaywallRegistrationOverlayManager paywallRegistrationOverlayManager() {
        return paywallRegistrationOverlayManagerProvider.get();
    }
    private SplashActivityDestroyHandler splashActivityDestroyHandler() {
        return splashActivityDestroyHandlerProvider.get();
    }
    private MainViewModel mainViewModel() {
        return mainViewModelProvider.get();
    }
    private MainNavigationControllerProvider mainNavigationControllerProvider() {
        return mainNavigationControllerProviderProvider.get();
    }
    private ConfigurationManager configurationManager() {
        return configurationManagerProvider.get();
    }
    private ConnectivityListener connectivityListener() {
        return connectivityListenerProvider.get();
    }
    private TdaTrackingUtils tdaTrackingUtils() {
        return tdaTrackingUtilsProvider.get();
    }
    private AndroidUIUtils androidUIUtils() {
        return androidUIUtilsProvider.get();
    }
    private PermissionPreferences permissionPreferences() {
        return permissionPreferencesProvider.get();
    }
    private PermissionManager permissionManager() {
        return permissionManagerProvider.get();
    }
    private LocationPreferences locationPreferences() {
        return locationPreferencesProvider.get();
    }
    private LocationPermissionResponseTracker locationPermissionResponseTracker() {
        return locationPermissionResponseTrackerProvider.get();
    }
    private InAppUpdatesManager inAppUpdatesManager() {
        return inAppUpdatesManagerProvider.get();
    }
    private UnityBrivetroManager unityBrivetroManager() {
        return unityBrivetroManagerProvider.get();
    }
    private DiscoTDATracker discoTDATracker() {
        return discoTDATrackerProvider.get();
    }
    private C1ReLoginManager c1ReLoginManager() {
        return c1ReLoginManagerProvider.get();
    }
    private DiscoAdStatusController discoAdStatusController() {
        return discoAdStatusControllerProvider.get();
    }
    private DialogHelper dialogHelper() {
        return dialogHelperProvider.get();
    }
    private ShareUtils shareUtils() {
        return shareUtilsProvider.get();
    }
    private RecyclerViewPoolManager recyclerViewPoolManager() {
        return recyclerViewPoolManagerProvider.get();
    }
    private MainFragmentTopLvlNavController mainFragmentTopLvlNavController() {
        return mainFragmentTopLvlNavControllerProvider.get();
    }
    private SampleCustomTabsLauncher sampleCustomTabsLauncher() {
        return sampleCustomTabsLauncherProvider.get();
    }
    private NightModeConfigurator nightModeConfigurator() {
        return nightModeConfiguratorProvider.get();
    }
    private DiscoApiRepository discoApiRepository() {
        return discoApiRepositoryProvider.get();
    }
    private DiscoWebAppNavigator discoWebAppNavigator() {
        return discoWebAppNavigatorProvider.get();
    }
    /**
     * Returns the bundle built once by its factory in initialize(); the newsletter processor
     * factory inside it still makes a new processor on each call.
     */
    private StoryTargetSpecificDependencies storyTargetSpecificDependencies() {
        return storyTargetSpecificDependenciesProvider.get();
    }
    /**
     * Taken from the class's companion getInstance() rather than built here, so its lifetime is
     * not tied to this component.
     */
    private SlideshowManager slideshowManager() {
        return SlideshowManager.Companion.getInstance();
    }
    private SearchTotalHits searchTotalHits() {
        return searchTotalHitsProvider.get();
    }
    private SearchRepository searchRepository() {
        return searchRepositoryProvider.get();
    }
    private CacheDaoWrapper cacheDaoWrapper() {
        return cacheDaoWrapperProvider.get();
    }
    private UrlParamsProcessor urlParamsProcessor() {
        return urlParamsProcessorProvider.get();
    }
    private BookmarkService bookmarkService() {
        return bookmarkServiceProvider.get();
    }
    /**
     * The two bookmark DAOs are fetched from the app's bookmark database on every call, not cached
     * here.
     */
    private BookmarkDao bookmarkDao() {
        return unityBookmarkDatabase().bookmarkDao();
    }
    private BookmarkDetailsDao bookmarkDetailsDao() {
        return unityBookmarkDatabase().bookmarkDetailsDao();
    }
    private CommunityRepository communityRepository() {
        return communityRepositoryProvider.get();
    }
    private ContentRatingRepository contentRatingRepository() {
        return contentRatingRepositoryProvider.get();
    }
    private DBLiveDataUtils dbLiveDataUtils() {
        return dbLiveDataUtilsProvider.get();
    }
    private WebkitCookieManagerProxy webkitCookieManagerProxy() {
        return webkitCookieManagerProxyProvider.get();
    }
    private AssetsDataManager assetsDataManager() {
        return assetsDataManagerProvider.get();
    }
    private ArticleUseCase articleUseCase() {
        return articleUseCaseProvider.get();
    }
    private ContentRefreshNotifier contentRefreshNotifier() {
        return contentRefreshNotifierProvider.get();
    }
    private DeviceConfiguration deviceConfiguration() {
        return deviceConfigurationProvider.get();
    }
    /**
     * Like SlideshowManager, taken from the companion getInstance() and not cached by this
     * component.
     */
    private Alvi iAnalyticsSdk() {
        return Alvi.Companion.getInstance();
    }
    private MenuItemsProvider menuItemsProvider() {
        return menuItemsProviderProvider.get();
    }
    private MenuViewModel menuViewModel() {
        return menuViewModelProvider.get();
    }
    private UnityPushApi unityPushApi() {
        return unityPushApiProvider.get();
    }
    private TagiPreferences tagiPreferences() {
        return tagiPreferencesProvider.get();
    }
    private DiscoAdFreeController discoAdFreeController() {
        return discoAdFreeControllerProvider.get();
    }
    private InternalCategoryDeepLinkHandler internalCategoryDeepLinkHandler() {
        return internalCategoryDeepLinkHandlerProvider.get();
    }
    private FirebaseCampaignParametersStorage firebaseCampaignParametersStorage() {
        return firebaseCampaignParametersStorageProvider.get();
    }
    private AppStatusProvider appStatusProvider() {
        return appStatusProviderProvider.get();
    }
    private ArticleTransitionNavigator articleTransitionNavigator() {
        return articleTransitionNavigatorProvider.get();
    }
    private DeepLinkHandler deepLinkHandler() {
        return deepLinkHandlerProvider.get();
    }
    private DeepLinkDispatcher deepLinkDispatcher() {
        return deepLinkDispatcherProvider.get();
    }
    private PaywallPurchaseTrackingInteractor paywallPurchaseTrackingInteractor() {
        return paywallPurchaseTrackingInteractorProvider.get();
    }
    private InAppProductsTrackManager inAppProductsTrackManager() {
        return inAppProductsTrackManagerProvider.get();
    }
    private InAppLinksManager inAppLinksManager() {
        return inAppLinksManagerProvider.get();
    }
    private DeepLinksHandler deepLinksHandler() {
        return deepLinksHandlerProvider.get();
    }
    private LocationFinder locationFinder() {
        return locationFinderProvider.get();
    }
    private LocalAppEventsUtils localAppEventsUtils() {
        return localAppEventsUtilsProvider.get();
    }

    /** For the fragment component, which builds the feeds' processors on the same service. */
    public UnityService unityServiceForFragments() {
        // The app component's service, the one the search and content-rating repositories also ask
        // for.
        return unityService();
    }

    /** For the fragment component, which builds the newsletter processor on the same client. */
    public OkHttpClient okHttpClientForFragments() {
        // The app component's client, the one the Retrofit factory and the Piano initializer also
        // ask for.
        return okHttpClient();
    }

    /** For the fragment component: the hidden settings and the tenants list read the content server through it. */
    public UnityRepository unityRepositoryForFragments() {
        // The same app-component repository that MainViewModel and ArticleUseCase are built with;
        // getUnityRepository() returns it too.
        return unityRepository();
    }

    /**
     * The same dispatchers that the newsletter processor factory inside the story dependencies
     * passes on.
     */
    @Override
    public AppDispatchers getAppDispatchers() {
        return appDispatchers();
    }

    @Override
    public UnityRepository getUnityRepository() {
        return unityRepository();
    }

    /**
     * Writes the activity's fields directly. The second line reads the field the first has just
     * set, so the two must stay in this order. It writes the cached PaywallSystemManager into the
     * shared TopNavigatorController, and every other holder of that controller then sees it. Since
     * objects here are built on first request, this call is what builds most of the activity's
     * graph.
     */
    @Override
    public void inject(MainActivity mainActivity) {
        mainActivity.topNavigatorController = topNavigatorController();
        mainActivity.topNavigatorController.paywallSystemManager = paywallSystemManager();
        mainActivity.paywallRegistrationOverlayManager = paywallRegistrationOverlayManager();
        mainActivity.discoAppWebNavigator = discoWebAppNavigator();
        mainActivity.permissionManger = permissionManager();
        mainActivity.configurationManager = configurationManager();
        mainActivity.deepLinksHandler = deepLinksHandler();
        // The ConnectivityListener goes into the field named connectivityListenerDelegate;
        // provideConnectivityListenerDelegate() returns the same instance.
        mainActivity.connectivityListenerDelegate = connectivityListener();
        mainActivity.tdaTrackingUtils = tdaTrackingUtils();
        mainActivity.androidUIUtils = androidUIUtils();
        mainActivity.firebaseAppOpenEventManager = firebaseAppOpenEventManager();
        mainActivity.locationPermissionResponseTracker = locationPermissionResponseTracker();
        mainActivity.firebaseEventsTracker = firebaseEventsTracker();
        mainActivity.firebaseScreenViewTracker = firebaseScreenViewTracker();
        mainActivity.parselyAnalyticsHelper = parselyAnalyticsHelper();
        mainActivity.discoPreferences = discoPreferences();
        mainActivity.inAppManager = inAppManager();
        mainActivity.inAppUpdatesManager = inAppUpdatesManager();
        mainActivity.discoTDATracker = discoTDATracker();
        mainActivity.c1ReLoginManager = c1ReLoginManager();
        // Built fresh on this call, unlike the fields above it, which are the component's cached
        // instances.
        mainActivity.displayedAlertsPreferences = displayedAlertsPreferences();
    }

    @Override
    public java.util.Set<ch.valneza.unity.disco.base.domain.initializers.ActivityInitializer> provideActivityInitializers() {
        // Collections.singleton gives an immutable set holding exactly one element, the cached
        // PaywallActivityInitializer. Building it pulls in the paywall manager, Piano initializer,
        // system manager and Piano utilities.
        return java.util.Collections.<ch.valneza.unity.disco.base.domain.initializers.ActivityInitializer>singleton(paywallActivityInitializerProvider.get());
    }

    @Override
    public void inject(SplashActivity simpleActivity) {
        // The overlay manager and destroy handler come from this component's cache. The destroy
        // handler shares this component's paywall manager and trackers.
        simpleActivity.paywallRegistrationOverlayManager = paywallRegistrationOverlayManager();
        simpleActivity.splashActivityDestroyHandler = splashActivityDestroyHandler();
    }

    @Override
    public void inject(DisplayedAlertsDebugActivity activity) {
        // A new preferences object on each injection, distinct from any other holder's.
        activity.displayedAlertsPreferences = displayedAlertsPreferences();
    }

    @Override
    public void inject(StatsDebugActivity activity) {
        // The activity field is named localAppEvents. It receives the cached LocalAppEventsUtils,
        // so injecting twice from one component gives the same instance.
        activity.localAppEvents = localAppEventsUtils();
    }

    /**
     * The provision methods from here down let components built on this one, such as the fragment
     * component, reach the same objects. Each forwards to an accessor, so cached objects stay
     * single and app-component objects come from there.
     */
    @Override
    public Activity provideActivity() {
        return activity();
    }

    /**
     * FragmentActivity from the module on every call, the same object the Piano initializer and
     * the products track manager hold.
     */
    @Override
    public FragmentActivity provideFragmentActivity() {
        return fragmentActivity();
    }

    /**
     * The one RecyclerViewPoolManager of this component, so every fragment component built on this
     * one receives the same manager.
     */
    @Override
    public RecyclerViewPoolManager provideRecyclerViewPoolManager() {
        return recyclerViewPoolManager();
    }

    @Override
    public DialogHelper provideDialogHelper() {
        return dialogHelper();
    }

    /**
     * provideUnityTrackingManager() below returns this same DiscoTrackingManager.
     */
    @Override
    public DiscoTrackingManager provideDiscoTrackingManager() {
        return discoTrackingManager();
    }

    @Override
    public BaseStatisticsManager provideBaseStatisticsManager() {
        return baseStatisticsManager();
    }

    @Override
    public MainFragmentTopLvlNavController provideMainFragmentTopLvlNavController() {
        return mainFragmentTopLvlNavController();
    }

    @Override
    public SampleCustomTabsLauncher provideSampleCustomTabsLauncher() {
        return sampleCustomTabsLauncher();
    }

    @Override
    public DiscoPianoOverlayListener providePianoOverlayListener() {
        return pianoOverlayListener();
    }

    /**
     * provideDiscoAppNavigator() returns the same cached navigator under another name.
     */
    @Override
    public DiscoWebAppNavigator provideAppNavigator() {
        return discoWebAppNavigator();
    }

    @Override
    public DeepLinkDispatcher provideDeepLinkDispatcher() {
        return deepLinkDispatcher();
    }

    @Override
    public UnityDataConfig provideUnityDataConfig() {
        return unityDataConfig();
    }

    /**
     * The same listener that MainViewModel and PaywallNavigationController hold.
     */
    @Override
    public PaywallLoginListenerImpl provideLoginFragmentListener() {
        return paywallLoginListener();
    }

    @Override
    public PianoEventsLogger providePianoEventsLogger() {
        return pianoEventsLogger();
    }

    @Override
    public UnityDomainConfig provideUnityDomainConfig() {
        return unityDomainConfig();
    }

    /**
     * The cached PermissionManager that MainActivity also holds.
     */
    @Override
    public PermissionManager providePermissionManager() {
        return permissionManager();
    }

    /**
     * This component's CoroutineDispatcherProvider, not the app component's AppDispatchers, which
     * getAppDispatchers() returns.
     */
    @Override
    public CoroutineDispatcherProvider provideCoroutineDispatchers() {
        return coroutineDispatcherProvider();
    }

    @Override
    public TagiPreferences provideTagiPreferences() {
        return tagiPreferences();
    }

    /**
     * The same bundle on every call; the processor factory inside it is what makes new objects.
     */
    @Override
    public StoryTargetSpecificDependencies provideStoryTargetSpecificDependencies() {
        return storyTargetSpecificDependencies();
    }

    @Override
    public SlideshowManager provideSlideshowManager() {
        return slideshowManager();
    }

    @Override
    public ShareUtils provideShareUtils() {
        return shareUtils();
    }

    /**
     * Same DiscoTrackingManager as provideDiscoTrackingManager().
     */
    @Override
    public DiscoTrackingManager provideUnityTrackingManager() {
        return discoTrackingManager();
    }

    @Override
    public InAppPurchaseResultManager provideInAppPurchaseResultManager() {
        return inAppPurchaseResultManager();
    }

    /**
     * The same InAppManager that MainActivity holds, built on this activity.
     */
    @Override
    public InAppManager provideInAppManager() {
        return inAppManager();
    }

    @Override
    public UserAgentUtils provideUnityUserAgentUtils() {
        return userAgentUtils();
    }

    /**
     * Same controller as providePaywallUserStatusController() further down.
     */
    @Override
    public PaywallUserStatusController provideUserStatusProvider() {
        return paywallUserStatusController();
    }

    @Override
    public AboProductsManager provideAboProductsManager() {
        return aboProductsManager();
    }

    @Override
    public DiscoAdFreeController provideDiscoAdFreeController() {
        return discoAdFreeController();
    }

    @Override
    public DiscoTDATracker provideDiscoTDATracker() {
        return discoTDATracker();
    }

    @Override
    public ApplicationStateManager provideApplicationStateManager() {
        return applicationStateManager();
    }

    @Override
    public SearchRepository provideSearchRepository() {
        return searchRepository();
    }

    @Override
    public SearchTotalHits provideSearchTotalHits() {
        return searchTotalHits();
    }

    @Override
    public CacheDaoWrapper provideCacheDaoWrapper() {
        return cacheDaoWrapper();
    }

    /**
     * Same object as provideFirebaseConfigValuesProvider() further down.
     */
    @Override
    public FirebaseConfigValuesProvider provideUnityFBConfigValuesProvider() {
        return firebaseConfigValuesProvider();
    }

    @Override
    public UrlParamsProcessor provideUrlParamsProcessor() {
        return urlParamsProcessor();
    }

    @Override
    public FirebaseConfigManager provideFirebaseConfigManager() {
        return firebaseConfigManager();
    }

    /**
     * Made from the shared Retrofit, as the paywall service is.
     */
    @Override
    public BookmarkService provideBookmarkService() {
        return bookmarkService();
    }

    /**
     * Fetched from the bookmark database on each call, as is the details DAO below.
     */
    @Override
    public BookmarkDao provideBookmarkDao() {
        return bookmarkDao();
    }

    @Override
    public BookmarkDetailsDao provideBookmarkDetailsDao() {
        return bookmarkDetailsDao();
    }

    @Override
    public ObjectToStringConverter provideObjectToStringConverter() {
        return objectToStringConverter();
    }

    @Override
    public UnityBookmarkDatabase provideBookmarkDatabase() {
        return unityBookmarkDatabase();
    }

    @Override
    public DBLiveDataUtils provideDBLiveDataUtils() {
        return dbLiveDataUtils();
    }

    /**
     * The one MainViewModel of this component; the menu items provider and the menu view model
     * hold the same object.
     */
    @Override
    public MainViewModel provideMainViewModel() {
        return mainViewModel();
    }

    @Override
    public MainNavigationControllerProvider provideMainNavigatorControllerProvider() {
        return mainNavigationControllerProvider();
    }

    /**
     * The repository that the login listener and DBLiveDataUtils also use.
     */
    @Override
    public ArticleActivityRepository provideArticleActivityRepository() {
        return articleActivityRepository();
    }

    @Override
    public NightModeConfigurator provideNightModeConfigurator() {
        return nightModeConfigurator();
    }

    @Override
    public TargetHardcodedValues provideTargetHardcodedValues() {
        return targetHardcodedValues();
    }

    /**
     * The proxy wraps CookieManager.getInstance(), obtained on the first call.
     */
    @Override
    public WebkitCookieManagerProxy provideWebkitCookieProxy() {
        return webkitCookieManagerProxy();
    }

    @Override
    public TopNavigatorController provideTopNavigatorController() {
        return topNavigatorController();
    }

    /**
     * Every caller gets the one Retrofit, so its base URL, client and converter are fixed for this
     * component's life.
     */
    @Override
    public Retrofit provideRetrofit() {
        return retrofit();
    }

    @Override
    public DiscoApiRepository provideDiscoApiRepository() {
        return discoApiRepository();
    }

    /**
     * The same instance the registration overlay detector holds.
     */
    @Override
    public ActiveCategoriesManagerProvider provideActiveCategoriesManagerProvider() {
        return activeCategoriesManagerProvider();
    }

    @Override
    public DiscoAdStatusController provideAdStatusController() {
        return discoAdStatusController();
    }

    /**
     * The ads manager comes from the app component, not from this component's cache.
     */
    @Override
    public UnityAdsManager provideAdsManager() {
        return unityAdsManager();
    }

    @Override
    public AndroidUIUtils provideAndroidUIUtils() {
        return androidUIUtils();
    }

    /**
     * Forwarded from the app component; FacebookStatisticsManager is built on it.
     */
    @Override
    public Application provideApplication() {
        return application();
    }

    /**
     * The first call builds the eight-input use case and the repositories beneath it.
     */
    @Override
    public ArticleUseCase provideArticleUseCase() {
        return articleUseCase();
    }

    @Override
    public AssetsDataManager provideAssetsDataManager() {
        return assetsDataManager();
    }

    @Override
    public ConnectivityListener provideConnectivityListenerDelegate() {
        return connectivityListener();
    }

    @Override
    public ContentRefreshNotifier provideContentRefreshRequiredNotifier() {
        return contentRefreshNotifier();
    }

    /**
     * Forwarded from the app component; the story dependencies' processor factory calls this each
     * time it makes a processor.
     */
    @Override
    public Context provideContext() {
        return context();
    }

    @Override
    public DeviceConfiguration provideDeviceConfiguration() {
        return deviceConfiguration();
    }

    @Override
    public DiscoWebAppNavigator provideDiscoAppNavigator() {
        return discoWebAppNavigator();
    }

    @Override
    public AppStatusProvider provideDiscoAppStatusProvider() {
        return appStatusProvider();
    }

    @Override
    public DiscoFirebaseEventsController provideDiscoFirebaseEventsController() {
        return discoFirebaseEventsController();
    }

    /**
     * The cached sixteen-input events tracker that MainActivity and the splash destroy handler
     * hold.
     */
    @Override
    public FirebaseEventsTracker provideFFirebaseEventsTracker() {
        return firebaseEventsTracker();
    }

    /**
     * Returns the cached FirebaseTrackerController built on the context and the user status
     * controller.
     */
    @Override
    public FirebaseTrackerController provideFirebaseAnalytics() {
        return firebaseTrackerController();
    }

    @Override
    public FirebaseAppOpenEventManager provideFirebaseAppOpenEventManager() {
        return firebaseAppOpenEventManager();
    }

    @Override
    public FirebaseConfigValuesProvider provideFirebaseConfigValuesProvider() {
        return firebaseConfigValuesProvider();
    }

    @Override
    public FirebaseScreenViewTracker provideFirebaseScreenViewTracker() {
        return firebaseScreenViewTracker();
    }

    @Override
    public Alvi provideIAnalyticsSdk() {
        return iAnalyticsSdk();
    }

    @Override
    public LocationFinder provideLocationFinder() {
        return locationFinder();
    }

    /**
     * The first call builds the menu items provider, main view model, paywall manager and both
     * Firebase trackers if they are not yet built.
     */
    @Override
    public MenuViewModel provideMenuViewModel() {
        return menuViewModel();
    }

    @Override
    public UserAccountConfigProvider provideMyAccountConfigProvider() {
        return userAccountConfigProvider();
    }

    /**
     * Returns oidcLoginController(), fetched through the PaywallPianoModule method on each call.
     */
    @Override
    public OIDCLoginController provideOIDCService() {
        return oidcLoginController();
    }

    @Override
    public ParselyAnalyticsHelper provideParselyAnalyticsHelper() {
        return parselyAnalyticsHelper();
    }

    /**
     * The first call builds most of the paywall graph, as its factory in initialize() shows.
     */
    @Override
    public PaywallApproachController providePaywallApproachController() {
        return paywallApproachController();
    }

    @Override
    public PaywallConfig providePaywallConfig() {
        return paywallConfig();
    }

    /**
     * The same PaywallManager that the activity initializer and the registration overlay manager
     * hold.
     */
    @Override
    public PaywallManager providePaywallManager() {
        return paywallManager();
    }

    @Override
    public PaywallNavigationController providePaywallNavigationController() {
        return paywallNavigationController();
    }

    @Override
    public PaywallRepository providePaywallRepository() {
        return paywallRepository();
    }

    @Override
    public PaywallService providePaywallService() {
        return paywallService();
    }

    /**
     * The one listeners updater of this component, shared by PaywallUtils, the Piano initializer,
     * the paywall manager and the story dependencies.
     */
    @Override
    public PaywallStateListenersUpdater providePaywallStateListenersUpdater() {
        return paywallStateListenersUpdater();
    }

    @Override
    public PaywallSystemManager providePaywallSystemManager() {
        return paywallSystemManager();
    }

    @Override
    public PaywallUserStatusController providePaywallUserStatusController() {
        return paywallUserStatusController();
    }

    @Override
    public PaywallUtils providePaywallUtils() {
        return paywallUtils();
    }

    /**
     * Returns the DiscoPianoComposeController wrapper, not the PianoComposeController that the
     * module provides and the wrapper takes.
     */
    @Override
    public DiscoPianoComposeController providePianoComposeController() {
        return discoPianoComposeController();
    }

    @Override
    public PianoEntitlementController providePianoEntitlementController() {
        return pianoEntitlementController();
    }

    @Override
    public PianoWebViewUtils providePianoWebViewUtils() {
        return pianoWebViewUtils();
    }

    /**
     * The ScreenSharedModelManager that the menu view model, the internal-category handler and
     * DeepLinksHandler share.
     */
    @Override
    public ScreenSharedModelManager provideScreenSharedModelManager() {
        return screenSharedModelManager();
    }

    @Override
    public StringProvider provideStringProvider() {
        return stringProvider();
    }

    @Override
    public TdaTrackingUtils provideTDATrackingUtils() {
        return tdaTrackingUtils();
    }

    /**
     * The first call runs the injectTo step in the factory from initialize(); later calls return
     * the filled object.
     */
    @Override
    public UnityPushApi provideUnityPushApi() {
        return unityPushApi();
    }

    @Override
    public UnityBrivetroManager provideUnityBrivetroManager() {
        return unityBrivetroManager();
    }

    @Override
    public UnityTargetConfig provideUnityTargetConfig() {
        return unityTargetConfig();
    }


    /**
     * Collects the two inputs build() needs; each setter returns the builder so calls can be
     * chained.
     */
    public static final class Builder {
        private ActivityModule activityModule;

        private UnityBaseAppComponent unityBaseAppComponent;

        private Builder() {
        }

        /**
         * checkNotNull throws NullPointerException on null; a second call replaces the module set
         * before.
         */
        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        /**
         * Same null check; the app component given here is what every forwarding accessor calls.
         */
        public Builder unityBaseAppComponent(UnityBaseAppComponent unityBaseAppComponent) {
            this.unityBaseAppComponent = Preconditions.checkNotNull(unityBaseAppComponent);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException naming the class when a setter was
         * never called. Each build() makes a new component with its own cached instances, even
         * from the same builder.
         */
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            Preconditions.checkBuilderRequirement(unityBaseAppComponent, UnityBaseAppComponent.class);
            return new DaggerActivityComponent(activityModule, unityBaseAppComponent);
        }
    }
}
