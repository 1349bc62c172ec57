/*
 * Hands the Application and the target configuration to the graph and builds the app-wide managers
 * from them. The component caches methods marked @AppScope, so each of those managers exists once;
 * the other methods run on every request. The Firebase config manager and the initializers take
 * their inputs as parameters, so the component supplies the remote config and the scoped managers.
 */
package ch.valneza.unity.ui.base.di

import android.app.Application
import android.content.Context
import ch.valneza.unity.di.AppScope
import ch.valneza.unity.domain.config.UnityDomainConfig
import ch.valneza.unity.domain.misc.string.ResourcesStringSource
import ch.valneza.unity.domain.misc.string.UnityStringSource
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.domain.usecases.app.UserAgentUtils
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.initializers.UnityInitializers
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.Module
import dagger.Provides

/**
 * The application-wide objects of the Unity libraries, built from the Application and the
 * target's configuration.
 */
@Module
class BaseUnityModule(
    private val application: Application,
    private val unityTargetConfig: UnityTargetConfig
) {

    @Provides
    fun provideApplication(): Application = application

    /**
     * The Application doubles as the Context, so anything built with it lives as long as the
     * application, not an activity.
     */
    @Provides
    fun provideContext(): Context = application

    @Provides
    fun provideUnityTargetConfig(): UnityTargetConfig = unityTargetConfig

    @Provides
    fun provideUnityDomainConfig(): UnityDomainConfig = unityTargetConfig.unityDomainConfig

    /**
     * Not scoped: each request calls getInstance() again, which returns Firebase's default remote
     * config instance.
     */
    @Provides
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @Provides
    @AppScope
    fun provideApplicationStateManager(): ApplicationStateManager = ApplicationStateManager()

    @Provides
    @AppScope
    fun provideFirebaseConfigManager(remoteConfig: FirebaseRemoteConfig): FirebaseConfigManager =
        FirebaseConfigManager(remoteConfig)

    @Provides
    @AppScope
    fun provideUnityAdsManager(): UnityAdsManager = UnityAdsManager(application)

    @Provides
    @AppScope
    fun provideUserAgentUtils(): UserAgentUtils = UserAgentUtils(application)

    @Provides
    @AppScope
    fun provideUnityStringSource(): UnityStringSource = ResourcesStringSource(application)

    /**
     * Not scoped, so each request builds new initializers, but they receive the scoped state and
     * Firebase config managers that the rest of the graph shares.
     */
    @Provides
    fun provideUnityInitializers(
        remoteConfig: FirebaseRemoteConfig,
        applicationStateManager: ApplicationStateManager,
        firebaseConfigManager: FirebaseConfigManager
    ): UnityInitializers = UnityInitializers(remoteConfig, applicationStateManager, firebaseConfigManager)
}
