/*
 * Fragment for the fly-out menu: it shows a list of menu items, wires the toolbar buttons and
 * observes menu, main and user-status state through MenuViewModel. Tapping a bookmark entry opens
 * the bookmarks screen, tapping an arrow expands or collapses a category and rebuilds the menu,
 * and tapping any other entry closes the menu and pushes a MenuScreenSharedModel to the matching
 * shared-model listeners. Paywall and entitlement listeners are registered in onCreate and removed
 * in onDestroy, and the scroll position is saved into the view model when the view is destroyed.
 */
package ch.valneza.disco.ui.screens.menu

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import ch.valneza.disco.R
import ch.valneza.disco.databinding.FragmentMenuBinding
import ch.valneza.disco.domain.ScreenSharedModelManager
import ch.valneza.disco.domain.ScreenSharedModelManagerSendEventFilter
import ch.valneza.disco.model.NavigationType
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel
import ch.valneza.disco.ui.navigation.screens.FragmentScreen
import ch.valneza.disco.ui.screens.base.BaseBindingFragment
import ch.valneza.disco.ui.screens.bookmark.BookmarksFragment
import ch.valneza.disco.ui.screens.menu.adapters.MenuAdapter

import java.lang.ref.WeakReference

import setTint

class MenuFragment : BaseBindingFragment<FragmentMenuBinding>() {

    /**
     * Must be assigned before onCreate, which reads it right away.
     */
    lateinit var viewModel: MenuViewModel
    private lateinit var menuAdapter: MenuAdapter
    /**
     * Passed as the last argument of each navigation tracking call made from the menu.
     */
    private var selectedCategory: DomainCategoryItem? = null

    fun updateColors(context: Context, @DrawableRes icDrawable: Int) {
        // The icon update is posted to the main looper and runs later, while the colors below are
        // applied at once and are skipped when there is no binding.
        Handler(Looper.getMainLooper()).post(IconUpdateTask(this, icDrawable))
        val textColor = ContextCompat.getColor(context, R.color.greyBlue20)
        val backColor = ContextCompat.getColor(context, R.color.colorPrimary)
        binding?.apply {
            fmBottomAboButton.setBackgroundColor(backColor)
            fmToolbarTextView.setTextColor(textColor)
            fmCloseButton.setTint(backColor)
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMenuBinding {
        return FragmentMenuBinding::inflate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners added here are the same three that onDestroy removes, so the two methods
        // must stay paired.
        viewModel
            .apply {
                paywallManager.addListener(paywallStatusListener)
                paywallUserStatusController.addListener(inAppStatusListener)
                entitlementController.addEntitlementLoadingListener(entitlementLoadingListener)
            }
            .publishUserStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel
            .apply {
                paywallManager.removeListener(paywallStatusListener)
                paywallUserStatusController.removeListener(inAppStatusListener)
                entitlementController.removeEntitlementLoadingListener(entitlementLoadingListener)
            }
    }

    override fun onDestroyView() {
        // The type check also covers a null binding or layout manager, so nothing is saved in that
        // case.
        binding?.fmRecyclerView?.layoutManager.let {
            if (it is LinearLayoutManager) {
                val index = it.findFirstVisibleItemPosition()
                // A negative index means no item is visible, and the previously saved position is
                // kept; otherwise, for example, item 3 scrolled 40 px past the top is saved as
                // index 3 with offset -40.
                if (index >= 0) {
                    val view = it.findViewByPosition(index)
                    val top = view?.top ?: 0
                    viewModel.selectedItemIndex = index
                    viewModel.scrollOffset = top
                }
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter and observers are set up only when a context is available.
        context?.let { ctx ->

            menuAdapter = MenuAdapter(ctx) { item, isArrowClicked ->
                viewModel.let { model ->
                    selectedCategory.let {
                        // Bookmark entries navigate directly and do not close the menu or notify
                        // shared-model listeners.
                        if (item.type == "BOOKMARK_TYPE_CATEGORY") {
                            model.topNavigatorController.navigateTo(FragmentScreen(BookmarksFragment()), false)
                            model.firebaseEventsTracker.trackNavigationItem(
                                NavigationType.FLY_OUT,
                                item.name,
                                it
                            )
                        } else {
                            if (isArrowClicked) {
                                // Toggle the expanded state of the category, then rebuild the menu
                                model
                                    .menuItemsProvider
                                    .apply {
                                        // A null id becomes an empty string, so every category
                                        // without an id toggles the same key.
                                        val categoryId = item.categoryId.orEmpty()
                                        if (selectedCategoryIds.contains(categoryId)) {
                                            selectedCategoryIds.remove(categoryId)
                                        } else {
                                            selectedCategoryIds.add(categoryId)
                                        }
                                    }
                                // The menu is rebuilt from the provider's current list, so the
                                // change in expansion appears at once; nothing is updated if
                                // menuState is null.
                                model.menuState?.value =
                                    model.buildMenuState(model.menuItemsProvider.provideMenuItemsList())
                            } else {
                                // The flag is set before the menu closes and other screens are
                                // notified.
                                model.firebaseScreenViewTracker.skipNextTrack = true
                                model.firebaseEventsTracker.trackNavigationItem(
                                    NavigationType.FLY_OUT,
                                    item.fullUrlPath ?: item.name,
                                    it
                                )
                                model.topNavigatorController.closeMenu(true)
                                val screenSharedModelManager = model.screenSharedModelManager
                                // Typed as Any, but its runtime class (MenuScreenSharedModel) is
                                // what listeners are matched against.
                                val extra: Any = MenuScreenSharedModel(item)
                                // Deliver the model to the listeners registered for its type
                                synchronized(screenSharedModelManager) {
                                    screenSharedModelManager
                                        .listeners
                                        .removeAll(ScreenSharedModelManagerSendEventFilter)
                                    // Matching listeners are collected first and notified after
                                    // the scan, so a receiver that changes the listener list does
                                    // not run inside the forEach.
                                    val listeners = mutableListOf<WeakReference<ScreenSharedModelManager.Listener>>()
                                    screenSharedModelManager
                                        .listeners
                                        .forEach { weakReference ->
                                            val listener = weakReference.get()
                                            if (listener == null) {
                                                // Acts as a continue and skips references whose
                                                // listener has been cleared.
                                                return@forEach
                                            }
                                            // Only an exact class match counts, so a listener
                                            // registered for a supertype is not notified.
                                            if (listener.modelClass == extra.javaClass) {
                                                listeners.add(weakReference)
                                            }
                                        }
                                    for (weakReference in listeners) {
                                        // Each reference is read again because its listener may
                                        // have been cleared since the scan.
                                        val listener = weakReference.get() ?: continue
                                        listener.receiveUpdate(extra)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            binding?.apply {
                fmRecyclerView.adapter = menuAdapter
                fmRecyclerView.layoutManager = LinearLayoutManager(ctx)
                fmRecyclerView.setHasFixedSize(true)
            }

            viewModel.isMenuObserved = true
            viewModel.subscription = viewLifecycleOwner

            // No observer is attached when menuState is null.
            viewModel
                .menuState
                ?.observe(viewLifecycleOwner, MenuStateObserver(this))

            viewModel
                .mainViewModel
                .mainState
                .observe(viewLifecycleOwner, MainStateObserver(viewModel))
        }

        // These handlers are set outside the context block, so they are wired even when no context
        // was available.
        binding?.apply {
            fmToolbarTextView.setOnClickListener(TitleClickListener(this@MenuFragment))
            fmSettingsButton.setOnClickListener(SettingsClickListener(this@MenuFragment))
            viewModel
                .userStatus
                .observe(viewLifecycleOwner, UserStatusObserver(this@MenuFragment))
            fmCloseButton.setOnClickListener(CloseClickListener(this@MenuFragment))
            fmBottomAboButton.setOnClickListener(AboClickListener(this@MenuFragment))
            // The status view is looked up by id and gets a listener only if the layout contains
            // it.
            root.findViewById<View>(R.id.fmUserStatusTextView)?.setOnClickListener(AccountStatusClickListener(this@MenuFragment))
        }
    }

    companion object
}
