package ch.valneza.unitystory.di

import ch.valneza.unity.domain.misc.app.AppInstanceHolder
import ch.valneza.unity.ui.base.UnityBaseApplication
import ch.valneza.unitystory.ui.UnityStoryDetailFragment
import ch.valneza.unitystory.ui.rating.UnityContentRatingFragment

/**
 * Holds the story library's component, one per application, built on first use on the
 * application's app component.
 */
object UnityStoryInjector {

    /** Lets the app give the graph its own objects (tracker, connectivity, target API). */
    @Volatile
    var configure: ((DaggerUnityStoryComponent.Builder) -> Unit)? = null

    @Volatile
    private var component: UnityStoryComponent? = null

    fun appComponent(): UnityStoryComponent =
        component ?: synchronized(this) {
            component ?: DaggerUnityStoryComponent.builder()
                .unityBaseAppComponent(
                    (AppInstanceHolder.getApplication() as? UnityBaseApplication
                        ?: throw IllegalStateException("The application is not a UnityBaseApplication"))
                        .provideUnityBaseComponent()
                )
                .also { builder -> configure?.invoke(builder) }
                .build()
                .also { component = it }
        }

    fun inject(fragment: UnityStoryDetailFragment): UnityStoryComponent =
        appComponent().also { it.inject(fragment) }

    fun inject(fragment: UnityContentRatingFragment): UnityStoryComponent =
        appComponent().also { it.inject(fragment) }

    /** Drops the component, e.g. when a test builds a new application. */
    fun reset() {
        component = null
    }
}
