/*
 * Dagger module that provides two app-scoped objects: one shared ExecutorsCoroutineDispatchers and
 * the HardcodedValues implementation chosen from the build target reported by TargetConfig.
 */
package ch.valneza.unity.disco.base.di

import ch.valneza.unity.di.AppScope
import ch.valneza.unity.disco.base.config.targets.TargetConfig

import dagger.Module
import dagger.Provides

import e.j.a.a.a.a.BzltHardcodedValues
import e.j.a.a.a.a.BzttHardcodedValues
import e.j.a.a.a.a.BzHardcodedValues
import e.j.a.a.a.a.BazHardcodedValues
import e.j.a.a.a.a.BundHardcodedValues
import e.j.a.a.a.a.DlHardcodedValues
import e.j.a.a.a.a.H24HardcodedValues
import e.j.a.a.a.a.DefaultHardcodedValues
import e.j.a.a.a.a.TdgHardcodedValues
import e.j.a.a.a.a.ZuHardcodedValues
import e.j.a.a.a.a.ZzHardcodedValues
import e.j.a.a.a.a.BzboHardcodedValues
import e.q.c.a.ExecutorsCoroutineDispatchers

import e.q.a.a.a.HardcodedValues

@Module
class BaseDiscoModule {

    @AppScope
    @Provides
    internal fun executorsCoroutineDispatchers(): ExecutorsCoroutineDispatchers {
        return ExecutorsCoroutineDispatchers()
    }

    @AppScope
    @Provides
    internal fun targetHardcodedValues(targetConfig: TargetConfig): HardcodedValues {
        // Checks run top to bottom and the first true one wins, so if several target checks were
        // true, the earlier branch would decide. When none is true, DefaultHardcodedValues is
        // provided.
        return when {
            targetConfig.isBUND() -> BundHardcodedValues()
            targetConfig.isBAZ() -> BazHardcodedValues()
            targetConfig.isBZ() -> BzHardcodedValues()
            targetConfig.isBZBO() -> BzboHardcodedValues()
            targetConfig.isBZLT() -> BzltHardcodedValues()
            targetConfig.isBZTT() -> BzttHardcodedValues()
            targetConfig.isDL() -> DlHardcodedValues()
            targetConfig.isZU() -> ZuHardcodedValues()
            targetConfig.isZZ() -> ZzHardcodedValues()
            targetConfig.isH24() -> H24HardcodedValues()
            targetConfig.isTDG() -> TdgHardcodedValues()
            else -> DefaultHardcodedValues()
        }
    }

}
