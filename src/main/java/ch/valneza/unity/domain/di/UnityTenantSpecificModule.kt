package ch.valneza.unity.domain.di

import ch.valneza.unity.domain.usecases.ads.PublisherProvidedIdProvider
import ch.valneza.unity.ui.base.domain.AdStatusController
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

    /**
     * Whether ad views stay empty. A target with ad-free purchases answers from the user's
     * purchases; without such a target every user sees ads.
     */
    @Provides
    open fun provideAdStatusController(): AdStatusController = object : AdStatusController {
        override val isAdsShouldBeHidden: Boolean
            get() = false
    }

    /** The publisher-provided id of ad requests; none unless the target knows the user. */
    @Provides
    open fun providePublisherProvidedIdProvider(): PublisherProvidedIdProvider =
        PublisherProvidedIdProvider { null }

    companion object {
        const val DEFAULT_TENANT_ID = 1
    }
}
