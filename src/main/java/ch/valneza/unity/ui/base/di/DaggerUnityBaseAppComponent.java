/*
 * Builds and holds the application's object graph. The builder takes the two modules, the
 * constructor wraps each application-wide object in a DoubleCheck provider, and the provide
 * methods hand those objects out. A DoubleCheck provider runs its factory on the first get() and
 * returns that same instance afterwards, so each wrapped object exists once per component. Objects
 * reach their dependencies through the component's own provide methods: the repository asks for
 * the service, which asks for the config values provider and the HTTP client, so the first
 * repository request builds that whole chain. inject() copies four of these objects into the
 * application.
 */
package ch.valneza.unity.ui.base.di;

import android.app.Application;
import android.content.Context;

import ch.valneza.unity.domain.config.UnityDomainConfig;
import ch.valneza.unity.domain.di.UnityTenantSpecificModule;
import ch.valneza.unity.domain.misc.string.UnityStringSource;
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager;
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager;
import ch.valneza.unity.domain.usecases.app.UserAgentUtils;
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager;
import ch.valneza.unity.ui.base.UnityBaseApplication;
import ch.valneza.unity.ui.base.config.UnityTargetConfig;

import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider;
import ch.valneza.unitysdk.config.UnityDataConfig;
import ch.valneza.unitysdk.data.AppDispatchers;
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils;
import ch.valneza.unitysdk.data.local.db.UnityBookmarkDatabase;
import ch.valneza.unitysdk.data.local.db.UnityDatabase;
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter;
import ch.valneza.unitysdk.data.remote.UnityService;
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage;
import ch.valneza.unitysdk.data.repository.UnityRepository;
import ch.valneza.unitysdk.di.modules.UnityDatabaseModule;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import okhttp3.OkHttpClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/** The app component in Dagger's generated form, written by hand (no annotation processor runs). */
public final class DaggerUnityBaseAppComponent implements UnityBaseAppComponent {

    /**
     * Answers the unscoped requests (application, context, configs, remote config, initializers)
     * directly on every call.
     */
    private final BaseUnityModule baseUnityModule;

    private final Provider<ApplicationStateManager> provideApplicationStateManagerProvider;

    private final Provider<FirebaseConfigManager> provideFirebaseConfigManagerProvider;

    private final Provider<UnityAdsManager> provideUnityAdsManagerProvider;

    private final Provider<UserAgentUtils> provideUserAgentUtilsProvider;

    private final Provider<UnityStringSource> provideUnityStringSourceProvider;

    /**
     * Supplies the data config, which is cached below, and the ad status controller and publisher
     * id provider, which are requested anew on every call.
     */
    private final UnityTenantSpecificModule unityTenantSpecificModule;

    private final Provider<UnityDataConfig> provideUnityDataConfigProvider;

    private final Provider<UnityPreferenceUtils> unityPreferenceUtilsProvider;

    private final Provider<ObjectToStringConverter> objectToStringConverterProvider;

    /**
     * Also serves provideUnityFBConfigValuesProvider, so both interfaces share this one object.
     */
    private final Provider<FirebaseConfigValuesProvider> firebaseConfigValuesProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<UnityDatabase> provideUnityDatabaseProvider;

    private final Provider<UnityBookmarkDatabase> unityBookmarkDatabaseProvider;

    private final Provider<UnityService> unityServiceProvider;

    private final Provider<InMemoryArticleDetailsStorage> inMemoryArticleDetailsStorageProvider;

    private final Provider<UnityRepository> unityRepositoryProvider;

    private final Provider<AppDispatchers> appDispatchersProvider;

    /**
     * Only creates providers; nothing is built until a get(). The lambdas call this component's
     * provide methods when they run, not now, so a provider may depend on one assigned further
     * down.
     */
    private DaggerUnityBaseAppComponent(BaseUnityModule baseUnityModule,
            UnityTenantSpecificModule unityTenantSpecificModule) {
        this.baseUnityModule = baseUnityModule;
        this.unityTenantSpecificModule = unityTenantSpecificModule;
        // This single state manager goes both to the initializers and to the application in
        // inject().
        this.provideApplicationStateManagerProvider =
                DoubleCheck.provider(baseUnityModule::provideApplicationStateManager);
        // The remote config is looked up once, on the manager's first use; after that the cached
        // manager keeps it.
        this.provideFirebaseConfigManagerProvider = DoubleCheck.provider(
                () -> baseUnityModule.provideFirebaseConfigManager(provideFirebaseRemoteConfig()));
        this.provideUnityAdsManagerProvider = DoubleCheck.provider(baseUnityModule::provideUnityAdsManager);
        this.provideUserAgentUtilsProvider = DoubleCheck.provider(baseUnityModule::provideUserAgentUtils);
        this.provideUnityStringSourceProvider =
                DoubleCheck.provider(baseUnityModule::provideUnityStringSource);
        this.provideUnityDataConfigProvider = DoubleCheck.provider(unityTenantSpecificModule::provideUnityDataConfig);
        // The preferences need the data config, so the first preference request also builds the
        // data config.
        this.unityPreferenceUtilsProvider = DoubleCheck.provider(
                () -> new UnityPreferenceUtils(provideContext(), provideUnityDataConfig()));
        this.objectToStringConverterProvider = DoubleCheck.provider(ObjectToStringConverter::new);
        // The first request for the config values also builds the converter, the preferences and
        // the data config it needs.
        this.firebaseConfigValuesProvider = DoubleCheck.provider(() -> new FirebaseConfigValuesProvider(
                provideContext(), provideObjectToStringConverter(), provideFirebaseRemoteConfig(),
                provideUnityDataConfig(), provideUnityPreferenceUtils()));
        // A client from a fresh builder, with the builder's defaults for timeouts and no
        // interceptors.
        this.okHttpClientProvider = DoubleCheck.provider(() -> new OkHttpClient.Builder().build());
        this.provideUnityDatabaseProvider =
                DoubleCheck.provider(() -> UnityDatabaseModule.INSTANCE.provideUnityDatabase(provideContext()));
        this.unityBookmarkDatabaseProvider =
                DoubleCheck.provider(() -> UnityBookmarkDatabase.Companion.create(provideContext()));
        // The root URLs are read once, when the service is first built. A later change in the
        // config values does not reach this cached service.
        this.unityServiceProvider = DoubleCheck.provider(() -> UnityService.Companion.create(
                provideFirebaseConfigValuesProvider().getRootURlsString(), provideOkHttpClient()));
        this.inMemoryArticleDetailsStorageProvider = DoubleCheck.provider(InMemoryArticleDetailsStorage::new);
        // The first repository request builds the service, database, converter, preferences and
        // storage, each of which is then shared with every other user of the graph.
        this.unityRepositoryProvider = DoubleCheck.provider(() -> new UnityRepository(provideUnityService(),
                provideUnityDatabase(), provideObjectToStringConverter(), provideUnityPreferenceUtils(),
                provideInMemoryArticleDetailsStorage()));
        this.appDispatchersProvider = DoubleCheck.provider(AppDispatchers::new);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds fresh initializers on each call. They receive the same state manager and Firebase
     * config manager that are then set on the application, so both work on one instance of each.
     */
    @Override
    public void inject(UnityBaseApplication application) {
        application.setUnityInitializers(baseUnityModule.provideUnityInitializers(
                provideFirebaseRemoteConfig(), provideApplicationStateManager(), provideFirebaseConfigManager()));
        application.setApplicationStateManager(provideApplicationStateManager());
        application.setAdsManager(provideUnityAdsManager());
        application.setFirebaseConfigManager(provideFirebaseConfigManager());
    }

    @Override
    public UnityStringSource provideUnityString() {
        return provideUnityStringSourceProvider.get();
    }

    @Override
    public Application provideApplication() {
        return baseUnityModule.provideApplication();
    }

    @Override
    public Context provideContext() {
        return baseUnityModule.provideContext();
    }

    @Override
    public UnityTargetConfig provideUnityTargetConfig() {
        return baseUnityModule.provideUnityTargetConfig();
    }

    @Override
    public UnityDomainConfig provideUnityDomainConfig() {
        return baseUnityModule.provideUnityDomainConfig();
    }

    /**
     * Not cached: each call goes through the module to FirebaseRemoteConfig.getInstance().
     */
    @Override
    public FirebaseRemoteConfig provideFirebaseRemoteConfig() {
        return baseUnityModule.provideFirebaseRemoteConfig();
    }

    @Override
    public ApplicationStateManager provideApplicationStateManager() {
        return provideApplicationStateManagerProvider.get();
    }

    @Override
    public FirebaseConfigManager provideFirebaseConfigManager() {
        return provideFirebaseConfigManagerProvider.get();
    }

    @Override
    public UnityAdsManager provideUnityAdsManager() {
        return provideUnityAdsManagerProvider.get();
    }

    @Override
    public UserAgentUtils provideUserAgentUtils() {
        return provideUserAgentUtilsProvider.get();
    }

    @Override
    public UnityDataConfig provideUnityDataConfig() {
        return provideUnityDataConfigProvider.get();
    }

    @Override
    public UnityPreferenceUtils provideUnityPreferenceUtils() {
        return unityPreferenceUtilsProvider.get();
    }

    @Override
    public ObjectToStringConverter provideObjectToStringConverter() {
        return objectToStringConverterProvider.get();
    }

    @Override
    public FirebaseConfigValuesProvider provideFirebaseConfigValuesProvider() {
        return firebaseConfigValuesProvider.get();
    }

    @Override
    public OkHttpClient provideOkHttpClient() {
        return okHttpClientProvider.get();
    }

    @Override
    public UnityDatabase provideUnityDatabase() {
        return provideUnityDatabaseProvider.get();
    }

    @Override
    public UnityBookmarkDatabase provideUnityBookmarkDatabase() {
        return unityBookmarkDatabaseProvider.get();
    }

    @Override
    public UnityService provideUnityService() {
        return unityServiceProvider.get();
    }

    @Override
    public InMemoryArticleDetailsStorage provideInMemoryArticleDetailsStorage() {
        return inMemoryArticleDetailsStorageProvider.get();
    }

    @Override
    public UnityRepository provideUnityRepository() {
        return unityRepositoryProvider.get();
    }

    @Override
    public AppDispatchers provideAppDispatchers() {
        return appDispatchersProvider.get();
    }

    /**
     * Not cached here: each call asks the tenant-specific module again.
     */
    @Override
    public ch.valneza.unity.ui.base.domain.AdStatusController provideAdStatusController() {
        return unityTenantSpecificModule.provideAdStatusController();
    }

    @Override
    public ch.valneza.unity.domain.usecases.ads.PublisherProvidedIdProvider providePublisherProvidedIdProvider() {
        return unityTenantSpecificModule.providePublisherProvidedIdProvider();
    }

    /**
     * The same cached object as provideFirebaseConfigValuesProvider, seen through the
     * UnityFBConfigValuesProvider interface.
     */
    @Override
    public ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider provideUnityFBConfigValuesProvider() {
        return firebaseConfigValuesProvider.get();
    }

    /**
     * Collects the modules. Only the base module is required; build() supplies a default
     * tenant-specific module when none was set.
     */
    public static final class Builder {
        private BaseUnityModule baseUnityModule;

        private UnityTenantSpecificModule unityTenantSpecificModule;

        private Builder() {
        }

        public Builder baseUnityModule(BaseUnityModule baseUnityModule) {
            // A null module fails here with a NullPointerException rather than later at build().
            this.baseUnityModule = Preconditions.checkNotNull(baseUnityModule);
            return this;
        }

        public Builder unityTenantSpecificModule(UnityTenantSpecificModule unityTenantSpecificModule) {
            this.unityTenantSpecificModule = Preconditions.checkNotNull(unityTenantSpecificModule);
            return this;
        }

        public UnityBaseAppComponent build() {
            // Throws an IllegalStateException when baseUnityModule was never set, since the
            // application and target config come only from it.
            Preconditions.checkBuilderRequirement(baseUnityModule, BaseUnityModule.class);
            // A default tenant-specific module, for callers that set none.
            if (unityTenantSpecificModule == null) {
                unityTenantSpecificModule = new UnityTenantSpecificModule();
            }
            return new DaggerUnityBaseAppComponent(baseUnityModule, unityTenantSpecificModule);
        }
    }
}
