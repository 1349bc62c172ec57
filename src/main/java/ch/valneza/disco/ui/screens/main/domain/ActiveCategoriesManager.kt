package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel
import ch.valneza.disco.ui.screens.main.MainViewModel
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
    var categories: List<DomainCategoryItem> = emptyList()
        private set

    /** The categories opened, the shown one last. Empty until the categories are loaded. */
    val categoryStack: MutableList<DomainCategoryItem> = mutableListOf()

    val selectedCategory: DomainCategoryItem?
        get() = categoryStack.lastOrNull()

    private val categoryListeners = mutableListOf<(DomainCategoryItem) -> Unit>()
    private var lastModel: CategoryNavigationModel? = null

    override val modelClass: Class<*> = MenuScreenSharedModel::class.java

    init {
        synchronized(screenSharedModelManager) {
            screenSharedModelManager.listeners.add(WeakReference(this))
        }
    }

    fun addListener(listener: (DomainCategoryItem) -> Unit) {
        categoryListeners.add(listener)
    }

    fun removeListener(listener: (DomainCategoryItem) -> Unit) {
        categoryListeners.remove(listener)
    }

    /** A tab category (or none) is a root: back does not go past it. */
    fun isRootCategory(category: DomainCategoryItem?): Boolean =
        category == null || categories.any { it.isSameCategory(category) }

    /**
     * New categories from the server. The first time, the saved category is shown (or the first
     * tab); later, the shown category stays when it is still there, else the first tab is shown.
     */
    fun onCategoriesChanged(newCategories: List<DomainCategoryItem>?) {
        val oldCategories = categories
        categories = newCategories.orEmpty()
        val saved = categoryItemSaved?.toDomainCategoryItem()
        categoryItemSaved = null
        if (saved != null) {
            categoryStack.clear()
            val tab = categories.firstOrNull { it.isSameCategory(saved) }
            activateCategory(tab ?: saved, true, true, saved.tagName != null)
            return
        }
        // Tabs in the stack are replaced by their new instances; a tab that is gone ends the stack
        // there. Categories opened on top of a tab stay.
        val kept = mutableListOf<DomainCategoryItem>()
        for (category in categoryStack) {
            if (oldCategories.any { it.isSameCategory(category) }) {
                val tab = categories.firstOrNull { it.isSameCategory(category) } ?: break
                kept.add(tab)
            } else {
                kept.add(category)
            }
        }
        if (kept.isNotEmpty() && kept.size == categoryStack.size) {
            categoryStack.clear()
            categoryStack.addAll(kept)
            publish(shouldUpdateCategory = false)
            return
        }
        categoryStack.clear()
        val first = categories.firstOrNull()
        if (first != null) {
            activateCategory(first, true, true, false)
        } else {
            publish(shouldUpdateCategory = false)
        }
    }

    /** A tab picked by the user: the stack goes back to that tab alone. */
    fun selectCategory(item: DomainCategoryItem) {
        if (selectedCategory?.isSameCategory(item) == true && categoryStack.size == 1) {
            return
        }
        activateCategory(item, true, true, false)
    }

    /**
     * Shows a category. A tab replaces the whole stack; any other category (a subcategory, a tag,
     * a search) is pushed on top of the shown one, or replaces it when it is the same category.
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
        val tab = categories.firstOrNull { it.isSameCategory(category) }
        if (tab != null && !isTag) {
            categoryStack.clear()
            categoryStack.add(tab)
        } else {
            // The same category again (another search, the same subcategory) replaces the top.
            if (selectedCategory?.isSameCategory(category) == true && !isRootCategory(selectedCategory)) {
                categoryStack.removeLast()
            }
            categoryStack.add(category)
        }
        publish(shouldUpdateCategory)
        if (isCategoryShouldBeLoaded) {
            selectedCategory?.let { notifyCategory(it) }
        }
    }

    /** Goes back to the category below the shown one; the stack keeps at least one category. */
    fun popCategory(shouldLoadCategory: Boolean) {
        if (categoryStack.size <= 1) {
            return
        }
        categoryStack.removeLast()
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
        val isTab = category != null && categories.any { it.isSameCategory(category) }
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

    private fun DomainCategoryItem.isSameCategory(other: DomainCategoryItem): Boolean =
        if (categoryId != null || other.categoryId != null) {
            categoryId == other.categoryId && tagId == other.tagId
        } else {
            endpoint == other.endpoint
        }
}
