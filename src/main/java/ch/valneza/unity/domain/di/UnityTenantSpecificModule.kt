package ch.valneza.unity.domain.di

import ch.valneza.unitysdk.config.UnityDataConfig
import dagger.Module
import dagger.Provides

/**
 * Tenant-specific bindings of the Unity libraries; a target overrides
 * UnityBaseApplication.getUnityTenantsSpecificInfoModule to give its own.
 */
@Module
open class UnityTenantSpecificModule {

    /** The data-layer settings of the target: its default tenant. */
    @Provides
    open fun provideUnityDataConfig(): UnityDataConfig = UnityDataConfig(DEFAULT_TENANT_ID)

    companion object {
        const val DEFAULT_TENANT_ID = 1
    }
}
