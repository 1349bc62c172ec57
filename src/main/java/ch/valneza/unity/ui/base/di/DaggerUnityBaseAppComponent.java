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

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/** The app component in Dagger's generated form, written by hand (no annotation processor runs). */
public final class DaggerUnityBaseAppComponent implements UnityBaseAppComponent {

    private final BaseUnityModule baseUnityModule;

    private final Provider<ApplicationStateManager> provideApplicationStateManagerProvider;

    private final Provider<FirebaseConfigManager> provideFirebaseConfigManagerProvider;

    private final Provider<UnityAdsManager> provideUnityAdsManagerProvider;

    private final Provider<UserAgentUtils> provideUserAgentUtilsProvider;

    private final Provider<UnityStringSource> provideUnityStringSourceProvider;

    private DaggerUnityBaseAppComponent(BaseUnityModule baseUnityModule) {
        this.baseUnityModule = baseUnityModule;
        this.provideApplicationStateManagerProvider =
                DoubleCheck.provider(baseUnityModule::provideApplicationStateManager);
        this.provideFirebaseConfigManagerProvider = DoubleCheck.provider(
                () -> baseUnityModule.provideFirebaseConfigManager(provideFirebaseRemoteConfig()));
        this.provideUnityAdsManagerProvider = DoubleCheck.provider(baseUnityModule::provideUnityAdsManager);
        this.provideUserAgentUtilsProvider = DoubleCheck.provider(baseUnityModule::provideUserAgentUtils);
        this.provideUnityStringSourceProvider =
                DoubleCheck.provider(baseUnityModule::provideUnityStringSource);
    }

    public static Builder builder() {
        return new Builder();
    }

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

    public static final class Builder {
        private BaseUnityModule baseUnityModule;

        private Builder() {
        }

        public Builder baseUnityModule(BaseUnityModule baseUnityModule) {
            this.baseUnityModule = Preconditions.checkNotNull(baseUnityModule);
            return this;
        }

        /** The tenant module contributes no bindings yet; it is taken as Dagger's builder does. */
        public Builder unityTenantSpecificModule(UnityTenantSpecificModule unityTenantSpecificModule) {
            Preconditions.checkNotNull(unityTenantSpecificModule);
            return this;
        }

        public UnityBaseAppComponent build() {
            Preconditions.checkBuilderRequirement(baseUnityModule, BaseUnityModule.class);
            return new DaggerUnityBaseAppComponent(baseUnityModule);
        }
    }
}
