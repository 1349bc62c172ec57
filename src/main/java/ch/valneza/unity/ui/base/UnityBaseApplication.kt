/*
 * Application base that builds the Dagger component once, injects its lateinit fields in onCreate
 * and then runs the injected initializers. Subclasses supply the target config and may replace the
 * tenant module. The component is built lazily from these on the first call to
 * provideUnityBaseComponent, and getUnitStringSource also goes through that call. MultiDex is
 * installed while attaching the base context, before onCreate runs.
 */
package ch.valneza.unity.ui.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import ch.valneza.unity.domain.di.UnityTenantSpecificModule
import ch.valneza.unity.domain.misc.app.AppInstanceHolder
import ch.valneza.unity.domain.misc.string.UnityStringSource
import ch.valneza.unity.domain.misc.string.UnityStringSourceProvider
import ch.valneza.unity.domain.usecases.ads.UnityAdsManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.di.BaseUnityModule
import ch.valneza.unity.ui.base.di.DaggerUnityBaseAppComponent
import ch.valneza.unity.ui.base.di.UnityBaseAppComponent
import ch.valneza.unity.ui.base.initializers.UnityInitializers
import javax.inject.Inject

abstract class UnityBaseApplication : Application(), UnityStringSourceProvider {
    /**
     * Built once and reused; null until provideUnityBaseComponent first runs.
     */
    private var baseComponent: UnityBaseAppComponent? = null

    /**
     * Filled by injection in onCreate; reading any of these lateinit fields before that throws.
     */
    lateinit var unityInitializers: UnityInitializers
        @Inject set
    lateinit var applicationStateManager : ApplicationStateManager
        @Inject set
    lateinit var adsManager: UnityAdsManager
        @Inject set
    lateinit var firebaseConfigManager: FirebaseConfigManager
        @Inject set

    abstract fun getUnityTargetConfig() : UnityTargetConfig

    fun getBaseUnityModule(unityTargetConfig: UnityTargetConfig): BaseUnityModule {
        return BaseUnityModule(this, unityTargetConfig)
    }

    open fun getUnityTenantsSpecificInfoModule(): UnityTenantSpecificModule {
        return UnityTenantSpecificModule()
    }

    override fun onCreate() {
        super.onCreate()

        // Set first so the instance holder is filled before injection and initializers run.
        AppInstanceHolder.setApplication(this);

        // Injection must come before init because unityInitializers is one of the injected fields.
        provideUnityBaseComponent().inject(this)
        unityInitializers.init(this)
    }

    open fun provideUnityBaseComponent(): UnityBaseAppComponent {
        baseComponent ?: let {
            baseComponent = baseComponent ?: DaggerUnityBaseAppComponent
                    .builder()
                    .baseUnityModule(getBaseUnityModule(getUnityTargetConfig()))
                    .unityTenantSpecificModule(getUnityTenantsSpecificInfoModule())
                    .build()
        }

        // Non-null here because the branch above assigns it whenever it is missing.
        return baseComponent!!
    }

    override fun getUnitStringSource(): UnityStringSource {
        return provideUnityBaseComponent().provideUnityString()
    }

    @SuppressLint("LogNotTimber")
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
