/*
 * Dagger generates DaggerDebugFragmentComponent from this interface, and the companion's builder()
 * only forwards to that generated class.
 */
package ch.valneza.disco.injection.component

import ch.valneza.disco.di.componentes.ActivityComponent
import ch.valneza.disco.injection.module.FragmentModule
import ch.valneza.unity.di.FragmentScope
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import dagger.Component

/**
 * The graph of the debug screens: the activity's graph ([component]) plus the fragment's
 * [FragmentModule].
 */
@FragmentScope
@Component(dependencies = [ActivityComponent::class], modules = [FragmentModule::class])
interface DebugFragmentComponent {

    /**
     * Returns the same activity graph that was passed to the builder.
     */
    val component: ActivityComponent

    fun unityPreferences(): UnityPreferenceUtils

    @Component.Builder
    interface Builder {
        fun activityComponent(activityComponent: ActivityComponent): Builder
        /**
         * Both setters must be called before build(), which otherwise throws.
         */
        fun fragmentModule(fragmentModule: FragmentModule): Builder
        fun build(): DebugFragmentComponent
    }

    companion object {
        fun builder(): Builder = DaggerDebugFragmentComponent.builder()
    }
}
