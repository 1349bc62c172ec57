package ch.valneza.unity.domain.di

import dagger.Module

/**
 * Tenant-specific bindings of the Unity libraries; a target overrides
 * UnityBaseApplication.getUnityTenantsSpecificInfoModule to give its own.
 */
@Module
open class UnityTenantSpecificModule
