package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.unity.di.ActivityScope
import javax.inject.Inject

/**
 * The category managers of the activity's main screens, the newest (the active one) last. A main
 * screen adds its manager in onCreate and removes it in onDestroy. Listeners added here hear of
 * every category a main screen shows, whichever screen it is.
 */
@ActivityScope
class ActiveCategoriesManagerProvider @Inject constructor() {

    val activeCategoriesManagers: MutableList<ActiveCategoriesManager> = mutableListOf()

    private val listeners = mutableListOf<(DomainCategoryItem) -> Unit>()

    /** The manager of the main screen shown on top, null while there is none. */
    val activeCategoriesManager: ActiveCategoriesManager?
        get() = activeCategoriesManagers.lastOrNull { it.isActive }

    fun addListener(listener: (DomainCategoryItem) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (DomainCategoryItem) -> Unit) {
        listeners.remove(listener)
    }

    /** A main screen shows a category: the provider's listeners hear of it. */
    fun onActiveCategoryEvent(category: DomainCategoryItem) {
        addActiveCategory().invoke(category)
    }

    fun notifyListeners(category: DomainCategoryItem) {
        listeners.toList().forEach { it(category) }
    }

    private fun addActiveCategory(): (DomainCategoryItem) -> Unit =
        ActiveCategoriesManagerProviderAddActiveCategory(this)
}
