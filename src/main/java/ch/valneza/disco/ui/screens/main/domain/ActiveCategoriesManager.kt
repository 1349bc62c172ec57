package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel
import ch.valneza.disco.ui.screens.main.MainViewModel
import ch.valneza.disco.ui.screens.main.domain.CategoryStack.Companion.isSameCategory
import ch.valneza.disco.ui.screens.main.model.CategoryItemSavedModel
import ch.valneza.disco.ui.screens.main.model.CategoryNavigationModel
import ch.valneza.disco.ui.screens.main.model.toDomainCategoryItem
import ch.valneza.unity.di.FragmentScope
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * The categories of one main screen: the tabs, the selected category and the stack of categories
 * opened on top of a tab (a subcategory from the menu, a tag). Each main screen has its own
 * manager; the newest one is [isActive] and only it follows categories picked in the menu. The
 * first one is [isPrimary]: only it unwinds its stack on back.
 *
 * Every change goes to [listener] as a [CategoryNavigationModel]; a category that must be shown
 * (its feed loaded) also goes to the listeners added with [addListener].
 */
@FragmentScope
class ActiveCategoriesManager @Inject constructor(
    val mainViewModel: MainViewModel,
    private val screenSharedModelManager: ScreenSharedModelManager
) : ScreenSharedModelManager.Listener {

    interface Listener {
        fun onActiveCategoriesChanged(model: CategoryNavigationModel)
    }

    var isPrimary = false
    var isActive = false

    /** The category to show first once the categories are there (restored state, a tag link). */
    var categoryItemSaved: CategoryItemSavedModel? = null

    var listener: Listener? = null
        set(value) {
            field = value
            lastModel?.let { value?.onActiveCategoriesChanged(it) }
        }

    /** The tabs: the top-level categories as last loaded. */
    val categories: List<DomainCategoryItem>
        get() = categoryStack.tabs

    /** The categories opened, the shown one last. Empty until the categories are loaded. */
    val categoryStack = CategoryStack()

    val selectedCategory: DomainCategoryItem?
        get() = categoryStack.top

    private val categoryListeners = mutableListOf<(DomainCategoryItem) -> Unit>()
    private var lastModel: CategoryNavigationModel? = null

    override val modelClass: Class<*> = MenuScreenSharedModel::class.java

    init {
        synchronized(screenSharedModelManager) {
            screenSharedModelManager.listeners.add(WeakReference(this))
        }
    }

    /** An equal listener is added only once. */
    fun addListener(listener: (DomainCategoryItem) -> Unit) {
        if (!categoryListeners.contains(listener)) {
            categoryListeners.add(listener)
        }
    }

    fun removeListener(listener: (DomainCategoryItem) -> Unit) {
        categoryListeners.remove(listener)
    }

    /** A tab category (or none) is a root: back does not go past it. */
    fun isRootCategory(category: DomainCategoryItem?): Boolean = categoryStack.isRoot(category)

    /**
     * New categories from the server. The first time, the saved category is shown (or the first
     * tab); later, the shown categories stay while their tabs are still there, else the first tab
     * is shown.
     */
    fun onCategoriesChanged(newCategories: List<DomainCategoryItem>?) {
        val isKept = categoryStack.onTabsChanged(newCategories.orEmpty())
        val saved = categoryItemSaved?.toDomainCategoryItem()
        categoryItemSaved = null
        when {
            saved != null -> {
                categoryStack.clear()
                activateCategory(saved, true, true, saved.tagName != null)
            }
            isKept -> publish(shouldUpdateCategory = false)
            else -> {
                val first = categories.firstOrNull()
                if (first != null) {
                    activateCategory(first, true, true, false)
                } else {
                    publish(shouldUpdateCategory = false)
                }
            }
        }
    }

    /** A tab picked by the user: the stack goes back to that tab alone. */
    fun selectCategory(item: DomainCategoryItem) {
        if (categoryStack.size == 1 && selectedCategory?.isSameCategory(item) == true) {
            return
        }
        activateCategory(item, true, true, false)
    }

    /**
     * Shows a category (see [CategoryStack.activate]).
     *
     * @param isCategoryShouldBeLoaded false when only the bar changes and the feed stays.
     * @param shouldUpdateCategory passed on to the bar (an open search is closed).
     */
    fun activateCategory(
        category: DomainCategoryItem,
        isCategoryShouldBeLoaded: Boolean,
        shouldUpdateCategory: Boolean,
        isTag: Boolean
    ) {
        categoryStack.activate(category, isTag)
        publish(shouldUpdateCategory)
        if (isCategoryShouldBeLoaded) {
            selectedCategory?.let { notifyCategory(it) }
        }
    }

    /** Goes back to the category below the shown one; the stack keeps at least one category. */
    fun popCategory(shouldLoadCategory: Boolean) {
        if (!categoryStack.pop()) {
            return
        }
        publish(shouldUpdateCategory = true)
        if (shouldLoadCategory) {
            selectedCategory?.let { notifyCategory(it) }
        }
    }

    /** A category picked in the menu reaches only the active main screen. */
    override fun receiveUpdate(model: Any) {
        if (!isActive || model !is MenuScreenSharedModel) {
            return
        }
        ActiveCategoriesManagerReceiveUpdate(this, model).invoke(model.categoryItem)
    }

    /** A callback that shows [item] whatever it is called with (the menu's and the bar's clicks). */
    fun onItemSelected(item: DomainCategoryItem): (DomainCategoryItem) -> Unit =
        ActiveCategoriesManagerOnItemSelected(this, item)

    private fun notifyCategory(category: DomainCategoryItem) {
        categoryListeners.toList().forEach { it(category) }
    }

    private fun publish(shouldUpdateCategory: Boolean) {
        val category = selectedCategory
        val isTab = categoryStack.tabOf(category) != null
        val model = CategoryNavigationModel(
            categories = categories,
            category = category,
            titleCategory = if (isTab) null else mainViewModel.mainState.value?.parentOf(category),
            isMainCategory = category == null || categories.firstOrNull()?.isSameCategory(category) == true,
            isTabsVisible = isTab,
            shouldUpdateCategory = shouldUpdateCategory,
            isLoading = false
        )
        lastModel = model
        listener?.onActiveCategoriesChanged(model)
    }
}
