/*
 * Fills the injectable fields of many fragment types from one ActivityComponent that is fixed when
 * the component is built. A caller gets a Builder, passes a non-null activity component, calls
 * build, then calls the inject overload that matches the fragment's static type. Fragment-scoped
 * objects are created fresh by private factory methods on every call, while other services are
 * read straight from the activity component. Some helpers cast that component to
 * DaggerActivityComponent, so those paths work only when the concrete activity graph was passed
 * in.
 */
package ch.valneza.disco.di.componentes;

import androidx.appcompat.app.AppCompatActivity;

import ch.valneza.disco.domain.analytics.AnalyticsProvider;
import ch.valneza.disco.misc.utils.StoryUrlUtils;
import ch.valneza.disco.ui.navigation.controllers.details.DetailsNavigatorController;
import ch.valneza.disco.ui.screens.abo.details.InAppDetailsContainerFragment;
import ch.valneza.disco.ui.screens.bookmark.BookmarksFragment;
import ch.valneza.disco.ui.screens.comments.CommentsContainerFragment;
import ch.valneza.disco.ui.screens.feeds.FeedsFragment;
import ch.valneza.disco.ui.screens.main.MainFragment;
import ch.valneza.disco.ui.screens.main.components.search.SearchComponent;
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManager;
import ch.valneza.disco.ui.screens.menu.MenuFragment;
import ch.valneza.disco.ui.screens.paywall.transformer.PaywallItemsTransformer;
import ch.valneza.disco.ui.screens.paywallInfo.PaywallInfoFragment;
import ch.valneza.disco.ui.screens.paywallInfo.PaywallViewModel;
import ch.valneza.disco.ui.screens.paywallLogin.PaywallLoginContainerFragment;
import ch.valneza.disco.ui.screens.push.prompt.PushPromptFragment;
import ch.valneza.disco.ui.screens.settings.HiddenSettingsFragment;
import ch.valneza.disco.ui.screens.settings.HiddenSettingsNavigator;
import ch.valneza.disco.ui.screens.settings.SettingsFragment;
import ch.valneza.disco.ui.screens.settings.debug.PaywallInfoHiddenFragment;
import ch.valneza.disco.ui.screens.story.DetailsViewModel;
import ch.valneza.disco.ui.screens.story.StoryDetailsFragment;
import ch.valneza.disco.ui.screens.tenants.TenantsFragment;
import ch.valneza.unity.domain.usecases.video.VideoPortalUseCase;
import ch.valneza.disco.ui.screens.webView.ContextProvider;
import ch.valneza.disco.ui.screens.webView.SharingDelegate;
import ch.valneza.disco.ui.screens.webView.WebViewEventHandler;
import ch.valneza.disco.ui.screens.webView.WebViewFragment;
import ch.valneza.disco.ui.screens.webView.WebViewViewModel;
import ch.valneza.unity.appreview.ui.AppReviewPromptDialogFragment;
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils;
import ch.valneza.unity.domain.usecases.bookmark.BookmarkManager;
import ch.valneza.unity.inapp.ui.InAppDetailsFragment;
import ch.valneza.unity.inapp.ui.onboarding.AboOnBoardingFragment;
import ch.valneza.unity.location.prompt.ui.LocationPromptDialogFragment;
import ch.valneza.unity.paywall.config.UserProfileTargetConfig;
import ch.valneza.unity.paywall.events.PaywallEventsStore;
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences;
import ch.valneza.unity.paywall.ui.LoginFragment;
import ch.valneza.unity.settings.misc.utils.UnitySettingsPreferenceUtils_Factory;
import ch.valneza.unity.settings.ui.UnityHiddenSettingsFragment;
import ch.valneza.unity.settings.ui.tenant.TenantViewModel_Factory;
import ch.valneza.unity.disco.base.config.targets.TargetConfig;

import disco.app.core.domain.feeds.DataProvider;
import disco.app.core.domain.feeds.SortArticlesByDateProcessor;
import ch.valneza.disco.domain.feeds.EmbedsFeedsItemNetworkProcessor;
import ch.valneza.disco.domain.feeds.MostReadFeedsItemsNetworkProcessor;
import ch.valneza.disco.domain.feeds.NewestArticlesLightProcessor;
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor;
import ch.valneza.disco.ui.screens.feeds.FeedsViewModel;
import ch.valneza.disco.ui.screens.paywallInfo.AboPaywallContainer;
import ch.valneza.unity.inapp.domain.app.CartBlancheLinksHandler;
import ch.valneza.unity.piano.misc.UrlUtils;
import ch.valneza.unity.ui.feature.articles.domain.ArticleLoadingController;
import ch.valneza.unity.ui.feature.articles.domain.PaginationTransformer;
import disco.app.core.ui.main.navigation.article.ArticleTransitionNavigator;

import target.disco.app.ui.screens.preference.PreferenceFragment;
import target.disco.app.ui.screens.screen.ScreenFragment;
import target.disco.app.ui.screens.support.SupportDialogFragment;

import dagger.internal.Preconditions;

/**
 * The fragment component in Dagger's generated form, written by hand (no annotation processor
 * runs). It depends on the activity component: what a fragment shares with its activity comes
 * from there, what belongs to the fragment alone is made here for each injection.
 */
public final class DaggerFragmentComponent implements FragmentComponent {

    /**
     * The only state the component holds. Every injected value is either returned by one of its
     * provide methods or built from them, and it never changes after construction.
     */
    private final ActivityComponent activityComponent;

    /**
     * Private, so instances come only from Builder.build, which has already checked that the
     * argument is non-null and was set.
     */
    private DaggerFragmentComponent(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Narrows whatever the activity component returns; if that activity is not an
     * AppCompatActivity the cast throws ClassCastException during injection of a WebViewFragment
     * or StoryDetailsFragment, the two callers.
     */
    private AppCompatActivity appCompatActivity() {
        return (AppCompatActivity) activityComponent.provideActivity();
    }

    /**
     * Builds a new CookiesUtils on each call over the remote config provider, so each
     * WebViewFragment injection gets its own instance.
     */
    private CookiesUtils cookiesUtils() {
        return new CookiesUtils(activityComponent.provideFirebaseConfigValuesProvider());
    }

    /**
     * Assembles a new UserProfileTargetConfig, including a new TargetConfig, on every call.
     * inject(PaywallInfoFragment) calls it twice, so the PaywallViewModel and the
     * AboPaywallContainer each hold a separate config object built from the same providers.
     */
    private UserProfileTargetConfig userProfileTargetConfig() {
        return new UserProfileTargetConfig(activityComponent.providePaywallUtils(),
                activityComponent.provideFirebaseConfigValuesProvider(),
                new TargetConfig(activityComponent.provideContext(), activityComponent.provideUnityPreferenceUtils()),
                activityComponent.provideOIDCService(), activityComponent.providePaywallSystemManager(),
                activityComponent.provideMyAccountConfigProvider());
    }

    /**
     * Cast used to reach accessors that are read from the concrete activity graph, such as the
     * service, HTTP client, repository and preferences below; passing any other ActivityComponent
     * implementation makes these calls throw ClassCastException.
     */
    private DaggerActivityComponent graph() {
        return (DaggerActivityComponent) activityComponent;
    }

    /**
     * Delegates to the concrete graph; whether the service is shared or newly made is decided
     * there, not here.
     */
    private ch.valneza.unitysdk.data.remote.UnityService unityService() {
        return graph().unityServiceForFragments();
    }

    /**
     * Also delegates to the concrete graph; only the newsletter processor in inject(FeedsFragment)
     * uses this client.
     */
    private okhttp3.OkHttpClient okHttpClient() {
        return graph().okHttpClientForFragments();
    }

    /**
     * Each call wraps a new PaywallEventsPreferences over the activity component's context, so
     * every StoryDetailsFragment injection hands its DetailsViewModel a separate event store.
     */
    private PaywallEventsStore paywallEventsStore() {
        return new PaywallEventsStore(new PaywallEventsPreferences(activityComponent.provideContext()));
    }

    /** The app-wide article details kept in memory, which the activity graph holds. */
    private DataProvider dataProvider() {
        // Does the same cast as graph() inline. Every call returns a new DataProvider:
        // inject(FeedsFragment) calls it four times, so the FeedsViewModel and the embeds,
        // newest-articles and most-read processors each hold their own wrapper around what the
        // graph returns.
        return new DataProvider(((DaggerActivityComponent) activityComponent).inMemoryArticleDetailsStorage());
    }

    /**
     * Takes the navigator controller as a parameter rather than creating one, so the view model
     * and the fragment share the single instance made in inject(StoryDetailsFragment). The
     * AnalyticsProvider and the paywall event store are new per call; all other arguments come
     * from the activity component. Arguments are positional and must keep the constructor's order.
     */
    private DetailsViewModel detailsViewModel(DetailsNavigatorController detailsNavigatorController) {
        return new DetailsViewModel(activityComponent.providePaywallManager(),
                activityComponent.provideTopNavigatorController(),
                activityComponent.providePaywallNavigationController(),
                activityComponent.provideUserStatusProvider(),
                activityComponent.provideArticleActivityRepository(),
                detailsNavigatorController,
                activityComponent.provideUnityFBConfigValuesProvider(),
                new AnalyticsProvider(activityComponent.provideFirebaseAnalytics(), activityComponent.provideDiscoTDATracker()),
                paywallEventsStore(),
                activityComponent.provideLoginFragmentListener(),
                activityComponent.provideContentRefreshRequiredNotifier(),
                activityComponent.providePaywallConfig(),
                activityComponent.providePianoEntitlementController(),
                dataProvider());
    }

    @Override
    public void inject(MainFragment mainFragment) {
        mainFragment.mainNavigationControllerProvider = activityComponent.provideMainNavigatorControllerProvider();
        mainFragment.topNavigatorController = activityComponent.provideTopNavigatorController();
        // One manager is created and used both for the fragment field and for the SearchComponent
        // below, so search and the fragment act on the same category state.
        ActiveCategoriesManager activeCategoriesManager = new ActiveCategoriesManager(
                activityComponent.provideMainViewModel(), activityComponent.provideScreenSharedModelManager());
        mainFragment.activeCategoriesManager = activeCategoriesManager;
        // Set in addition to the directly built manager above; this value comes from the activity
        // component, not from the instance created two lines earlier.
        mainFragment.activeCategoriesManagerProvider = activityComponent.provideActiveCategoriesManagerProvider();
        mainFragment.searchComponent = new SearchComponent(activeCategoriesManager, activityComponent.provideUnityTrackingManager());
        // Read again from the activity component instead of reusing the value passed to the
        // manager above; whether both reads return one object depends on that component.
        mainFragment.mainViewModel = activityComponent.provideMainViewModel();
    }

    @Override
    public void inject(FeedsFragment fragment) {
        // A large positional constructor call whose argument order must match FeedsViewModel
        // exactly. Three network processors share the same unityService() source and each gets its
        // own DataProvider; for example the embeds processor receives unityService(), a fresh
        // dataProvider() and the app dispatchers. SortArticlesByDateProcessor,
        // ArticleLoadingController with a new PaginationTransformer, and both
        // ArticleTransitionNavigator wrappers are also new for each injection.
        fragment.feedsViewModel = new FeedsViewModel(dataProvider(),
                new ArticleTransitionNavigator(activityComponent.provideTopNavigatorController()),
                new ArticleLoadingController(activityComponent.provideArticleUseCase(), new PaginationTransformer()),
                activityComponent.provideConnectivityListenerDelegate(),
                activityComponent.provideFirebaseConfigValuesProvider(),
                new SortArticlesByDateProcessor(activityComponent.provideContext()),
                new EmbedsFeedsItemNetworkProcessor(unityService(), dataProvider(), activityComponent.getAppDispatchers()),
                new NewsletterFeedsItemNetworkProcessor(activityComponent.provideContext(),
                        activityComponent.provideFirebaseConfigValuesProvider(), okHttpClient(), activityComponent.getAppDispatchers()),
                new NewestArticlesLightProcessor(unityService(), dataProvider(), activityComponent.getAppDispatchers()),
                activityComponent.provideDiscoTDATracker(),
                activityComponent.provideFirebaseScreenViewTracker(),
                activityComponent.provideFFirebaseEventsTracker(),
                activityComponent.provideTDATrackingUtils(),
                graph().discoPreferences(),
                activityComponent.provideDiscoAdFreeController(),
                activityComponent.providePaywallManager(),
                activityComponent.provideContentRefreshRequiredNotifier(),
                new MostReadFeedsItemsNetworkProcessor(unityService(), dataProvider(),
                        activityComponent.provideFirebaseConfigValuesProvider(), activityComponent.getAppDispatchers()),
                UrlUtils.INSTANCE,
                activityComponent.provideUserStatusProvider(),
                activityComponent.providePaywallConfig(),
                activityComponent.provideTopNavigatorController(),
                activityComponent.getAppDispatchers(),
                activityComponent.provideLoginFragmentListener(),
                activityComponent.providePaywallNavigationController());
    }

    @Override
    public void inject(WebViewFragment fragment) {
        // A single ContextProvider over the AppCompatActivity is shared by the view model and its
        // event handler, so both see the same activity.
        ContextProvider contextProvider = new ContextProvider(appCompatActivity());
        fragment.viewModel = new WebViewViewModel(contextProvider, new WebViewEventHandler(contextProvider));
        fragment.userAgentUtils = activityComponent.provideUnityUserAgentUtils();
        fragment.webViewHelper = activityComponent.provideShareUtils();
        fragment.cookiesUtils = cookiesUtils();
        // The sharing delegate is built around the same share utilities that are assigned to
        // webViewHelper just above.
        fragment.sharingDelegate = new SharingDelegate(activityComponent.provideShareUtils());
        fragment.trackingManager = activityComponent.provideUnityTrackingManager();
    }

    @Override
    public void inject(StoryDetailsFragment fragment) {
        // Created once and used twice: as the fragment's field and as the view model's navigator,
        // so navigation from either goes through the same controller.
        DetailsNavigatorController detailsNavigatorController = new DetailsNavigatorController(appCompatActivity());
        fragment.dbLiveDataUtils = activityComponent.provideDBLiveDataUtils();
        fragment.userAgentUtils = activityComponent.provideUnityUserAgentUtils();
        fragment.detailsNavigatorController = detailsNavigatorController;
        fragment.detailsViewModel = detailsViewModel(detailsNavigatorController);
        fragment.articleTransitionNavigator = new ArticleTransitionNavigator(activityComponent.provideTopNavigatorController());
        // A new BookmarkManager per injection, built from the same two DAOs and converter that
        // inject(BookmarksFragment) uses.
        fragment.bookmarkManager = new BookmarkManager(activityComponent.provideBookmarkDao(),
                activityComponent.provideBookmarkDetailsDao(), activityComponent.provideObjectToStringConverter());
        fragment.tdaTrackingUtils = activityComponent.provideTDATrackingUtils();
        fragment.discoTDATracker = activityComponent.provideDiscoTDATracker();
        fragment.firebaseScreenViewTracker = activityComponent.provideFirebaseScreenViewTracker();
        fragment.urlUtils = new StoryUrlUtils(activityComponent.provideUnityFBConfigValuesProvider());
        fragment.firebaseEventsTracker = activityComponent.provideFFirebaseEventsTracker();
        fragment.topNavigatorController = activityComponent.provideTopNavigatorController();
        fragment.discoWebAppNavigator = activityComponent.provideDiscoAppNavigator();
        fragment.deepLinkDispatcher = activityComponent.provideDeepLinkDispatcher();
        fragment.storyTargetSpecificDependencies = activityComponent.provideStoryTargetSpecificDependencies();
        fragment.dialogHelper = activityComponent.provideDialogHelper();
        fragment.shareUtils = activityComponent.provideShareUtils();
        // The story library's own fields (UnityStoryDetailFragment).
        fragment.unityPreferenceUtils = activityComponent.provideUnityPreferenceUtils();
        // Fields from here to the end of the method belong to the library base class; subclass and
        // base fields above are all set in this one pass.
        fragment.adStatusController = activityComponent.provideAdStatusController();
        fragment.unityTargetConfig = activityComponent.provideUnityTargetConfig();
        fragment.trackingManager = activityComponent.provideUnityTrackingManager();
        // New for each injection, built only from the remote config provider.
        fragment.videoPortalUseCase = new VideoPortalUseCase(activityComponent.provideUnityFBConfigValuesProvider());
        fragment.unityBrivetroManager = activityComponent.provideUnityBrivetroManager();
        fragment.unityFBConfigValuesProvider = activityComponent.provideUnityFBConfigValuesProvider();
        // Receives the same provider call as the field above, so both fields are filled from one
        // source.
        fragment.remoteConfigValues = activityComponent.provideUnityFBConfigValuesProvider();
    }

    @Override
    public void inject(HiddenSettingsFragment fragment) {
        fragment.topNavigatorController = activityComponent.provideTopNavigatorController();
    }

    @Override
    public void inject(UnityHiddenSettingsFragment fragment) {
        // Wraps the top navigator so the library settings screen navigates through the app's
        // controller.
        fragment.unitySettingsNavigator = new HiddenSettingsNavigator(activityComponent.provideTopNavigatorController());
        fragment.adsManager = activityComponent.provideAdsManager();
        fragment.preferenceUtils = activityComponent.provideUnityPreferenceUtils();
        fragment.cacheDaoWrapper = activityComponent.provideCacheDaoWrapper();
        fragment.iAnalyticsSdk = activityComponent.provideIAnalyticsSdk();
        fragment.unityBrivetroManager = activityComponent.provideUnityBrivetroManager();
        fragment.unityTargetConfig = activityComponent.provideUnityTargetConfig();
        // Read from the concrete graph, so it depends on the cast in graph().
        fragment.unityRepository = graph().unityRepositoryForFragments();
    }

    @Override
    public void inject(TenantsFragment fragment) {
        // Calls the generated factory's static newInstance directly with both dependencies,
        // creating a new TenantViewModel for each injection.
        fragment.viewModel = TenantViewModel_Factory.newInstance(graph().unityRepositoryForFragments(),
                activityComponent.provideUnityPreferenceUtils());
    }

    @Override
    public void inject(PushPromptFragment fragment) {
        fragment.topNavigatorController = activityComponent.provideTopNavigatorController();
    }

    @Override
    public void inject(PaywallInfoFragment fragment) {
        // The items transformer is new per injection and reads the paywall manager and user status
        // independently of the view model, which is given its own paywall manager from the same
        // provider.
        fragment.viewModel = new PaywallViewModel(activityComponent.providePaywallManager(),
                activityComponent.provideTopNavigatorController(),
                new PaywallItemsTransformer(activityComponent.provideContext(), activityComponent.providePaywallManager(),
                        activityComponent.provideUserStatusProvider()),
                activityComponent.provideDiscoAppNavigator(),
                userProfileTargetConfig(),
                activityComponent.providePaywallSystemManager(),
                activityComponent.provideMyAccountConfigProvider());
        fragment.dialogHelper = activityComponent.provideDialogHelper();
        // CartBlancheLinksHandler gets the activity exactly as provided, without the
        // AppCompatActivity cast, together with navigation, domain config and paywall system
        // manager. A second userProfileTargetConfig() call gives the container a config separate
        // from the view model's.
        fragment.aboPaywallContainer = new AboPaywallContainer(activityComponent.provideContext(),
                new CartBlancheLinksHandler(activityComponent.provideActivity(), activityComponent.provideAppNavigator(),
                        activityComponent.provideUnityDomainConfig(), activityComponent.providePaywallSystemManager()),
                userProfileTargetConfig(), activityComponent.provideUserStatusProvider(),
                activityComponent.provideOIDCService(), activityComponent.provideTopNavigatorController());
    }

    /**
     * Empty like several overloads below: calling it succeeds but assigns nothing, so the
     * fragment's fields keep whatever values they already had.
     */
    @Override
    public void inject(PaywallInfoHiddenFragment fragment) {
    }

    @Override
    public void inject(BookmarksFragment fragment) {
        fragment.bookmarkManager = new BookmarkManager(activityComponent.provideBookmarkDao(),
                activityComponent.provideBookmarkDetailsDao(), activityComponent.provideObjectToStringConverter());
        fragment.articleTransitionNavigator = new ArticleTransitionNavigator(activityComponent.provideTopNavigatorController());
        // A new DataProvider for each bookmarks screen, not shared with the feeds screen's
        // instances.
        fragment.dataProvider = dataProvider();
    }

    @Override
    public void inject(MenuFragment fragment) {
        // The menu view model comes from the activity component, not from a constructor call here.
        fragment.viewModel = activityComponent.provideMenuViewModel();
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
        settingsFragment.unityPushApi = activityComponent.provideUnityPushApi();
        // Built from the Application through the generated factory, so each SettingsFragment
        // injection gets a new preferences helper.
        settingsFragment.settingsPreferenceUtils = UnitySettingsPreferenceUtils_Factory.newInstance(activityComponent.provideApplication());
        settingsFragment.topNavigatorController = activityComponent.provideTopNavigatorController();
    }

    @Override
    public void inject(CommentsContainerFragment fragment) {
    }

    @Override
    public void inject(PaywallLoginContainerFragment fragment) {
    }

    @Override
    public void inject(InAppDetailsContainerFragment fragment) {
    }

    @Override
    public void inject(AppReviewPromptDialogFragment fragment) {
        // The only field this dialog receives is the library tracking manager.
        fragment.trackingManager = activityComponent.provideUnityTrackingManager();
    }

    @Override
    public void inject(InAppDetailsFragment inAppDetailsFragment) {
    }

    @Override
    public void inject(AboOnBoardingFragment fragment) {
    }

    @Override
    public void inject(LocationPromptDialogFragment fragment) {
        fragment.trackingManager = activityComponent.provideUnityTrackingManager();
    }

    @Override
    public void inject(LoginFragment fragment) {
        // All four login fields come straight from the activity component; nothing is created
        // here.
        fragment.paywallApproachController = activityComponent.providePaywallApproachController();
        fragment.loginFragmentListener = activityComponent.provideLoginFragmentListener();
        fragment.paywallUtils = activityComponent.providePaywallUtils();
        fragment.trackingManager = activityComponent.provideUnityTrackingManager();
    }

    @Override
    public void inject(SupportDialogFragment fragment) {
    }

    @Override
    public void inject(ScreenFragment fragment) {
    }

    @Override
    public void inject(PreferenceFragment fragment) {
    }

    /**
     * Collects the one required dependency before construction. build can be called more than
     * once, and each call returns a new component over the same activity component.
     */
    public static final class Builder {
        private ActivityComponent activityComponent;

        private Builder() {
        }

        public Builder activityComponent(ActivityComponent activityComponent) {
            // Rejects null at the point of setting, throwing NullPointerException right away
            // instead of failing later inside an inject call.
            this.activityComponent = Preconditions.checkNotNull(activityComponent);
            return this;
        }

        public FragmentComponent build() {
            // Throws IllegalStateException when activityComponent was never set, so build cannot
            // produce a component with a null dependency.
            Preconditions.checkBuilderRequirement(activityComponent, ActivityComponent.class);
            return new DaggerFragmentComponent(activityComponent);
        }
    }
}
