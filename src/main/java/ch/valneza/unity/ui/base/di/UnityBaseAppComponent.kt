/*
 * Declares the application-wide graph: the two modules it is built from, the injection of the
 * application, and the provision methods through which activity graphs obtain shared objects.
 * @AppScope ties the scoped bindings to one component instance, so each scoped object is created
 * once for the app's lifetime.
 */
package ch.valneza.unity.ui.base.di

import android.app.Application
import android.content.Context
import ch.valneza.unity.di.AppScope
import ch.valneza.unity.domain.config.UnityDomainConfig
import ch.valneza.unity.domain.di.UnityTenantSpecificModule
import ch.valneza.unity.domain.misc.string.UnityStringSource
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.domain.usecases.app.UserAgentUtils
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.UnityBookmarkDatabase
import ch.valneza.unitysdk.data.local.db.UnityDatabase
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.remote.UnityService
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import ch.valneza.unitysdk.data.repository.UnityRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.Component
import okhttp3.OkHttpClient

/** The application's graph of the Unity libraries; activity graphs depend on it. */
@AppScope
@Component(modules = [BaseUnityModule::class, UnityTenantSpecificModule::class])
interface UnityBaseAppComponent {

    /**
     * Sets the initializers, state manager, ads manager and Firebase config manager on the
     * application; the initializers share the two managers set alongside them.
     */
    fun inject(application: UnityBaseApplication)

    fun provideUnityString(): UnityStringSource

    fun provideApplication(): Application

    fun provideContext(): Context

    fun provideUnityTargetConfig(): UnityTargetConfig

    fun provideUnityDomainConfig(): UnityDomainConfig

    /**
     * Unscoped: each call yields Firebase's default remote config instance.
     */
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig

    fun provideApplicationStateManager(): ApplicationStateManager

    fun provideFirebaseConfigManager(): FirebaseConfigManager

    fun provideUnityAdsManager(): UnityAdsManager

    fun provideUserAgentUtils(): UserAgentUtils

    fun provideUnityDataConfig(): UnityDataConfig

    fun provideUnityPreferenceUtils(): UnityPreferenceUtils

    fun provideObjectToStringConverter(): ObjectToStringConverter

    /**
     * The same object also answers provideUnityFBConfigValuesProvider, so settings read through
     * either method come from one instance.
     */
    fun provideFirebaseConfigValuesProvider(): FirebaseConfigValuesProvider

    fun provideOkHttpClient(): OkHttpClient

    fun provideUnityDatabase(): UnityDatabase

    fun provideUnityBookmarkDatabase(): UnityBookmarkDatabase

    fun provideUnityService(): UnityService

    fun provideInMemoryArticleDetailsStorage(): InMemoryArticleDetailsStorage

    /**
     * The first call builds the service, database, preferences and their dependencies; later calls
     * return the cached repository.
     */
    fun provideUnityRepository(): UnityRepository

    fun provideAppDispatchers(): AppDispatchers

    /**
     * Comes from the tenant-specific module on every call, without caching, as does the publisher
     * provided id provider.
     */
    fun provideAdStatusController(): ch.valneza.unity.ui.base.domain.AdStatusController

    fun providePublisherProvidedIdProvider(): ch.valneza.unity.domain.usecases.ads.PublisherProvidedIdProvider

    fun provideUnityFBConfigValuesProvider(): ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
}
