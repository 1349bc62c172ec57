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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.Component

/** The application's graph of the Unity libraries; activity graphs depend on it. */
@AppScope
@Component(modules = [BaseUnityModule::class, UnityTenantSpecificModule::class])
interface UnityBaseAppComponent {

    fun inject(application: UnityBaseApplication)

    fun provideUnityString(): UnityStringSource

    fun provideApplication(): Application

    fun provideContext(): Context

    fun provideUnityTargetConfig(): UnityTargetConfig

    fun provideUnityDomainConfig(): UnityDomainConfig

    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig

    fun provideApplicationStateManager(): ApplicationStateManager

    fun provideFirebaseConfigManager(): FirebaseConfigManager

    fun provideUnityAdsManager(): UnityAdsManager

    fun provideUserAgentUtils(): UserAgentUtils
}
