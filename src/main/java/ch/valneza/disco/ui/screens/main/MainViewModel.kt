package ch.valneza.disco.ui.screens.main

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import ch.valneza.disco.domain.firebaseEvents.DiscoFirebaseEventsController
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.main.model.MainState
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unitysdk.data.model.NavigationCategory
import ch.valneza.unitysdk.data.repository.UnityRepository
import ch.valneza.unitysdk.data.repository.util.Resource.Status
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The main screen's data, shared by the activity's main screens and the menu: the app's
 * categories from the content server. A true [reloadEvent] loads them again (once the screen has
 * set [coroutineScope]); [categories] gets the top-level ones (the tabs, links left out),
 * [mainState] the whole navigation for the menu.
 */
@ActivityScope
class MainViewModel @Inject constructor(
    private val unityRepository: UnityRepository,
    val firebaseEventsController: DiscoFirebaseEventsController,
    val parselyAnalyticsHelper: ParselyAnalyticsHelper,
    val closeStatusHolder: LoginFragmentListener
) {

    /** Set by the main screen once its view exists; onResume reloads only after that. */
    var isReloadEnabled = false

    /** SystemClock.elapsedRealtime() of the last reload. */
    var lastReloadTime = 0L

    val reloadEvent = MutableLiveData<Boolean>()

    /** The scope loads run in: the view lifecycle of the main screen that set it last. */
    var coroutineScope: CoroutineScope? = null

    val categories = MutableLiveData<List<DomainCategoryItem>>()

    val mainState = MutableLiveData<MainState>()

    private var loadJob: Job? = null

    init {
        reloadEvent.observeForever { reload ->
            if (reload == true) {
                reload()
            }
        }
    }

    /**
     * Loads the categories again. A load already running is replaced. A failed load keeps the
     * categories loaded before (none on a first start), so the screen still leaves its loading
     * state.
     */
    fun reload() {
        val scope = coroutineScope ?: return
        lastReloadTime = SystemClock.elapsedRealtime()
        loadJob?.cancel()
        loadJob = scope.launch {
            unityRepository.getCategories().collect { resource ->
                val previous = mainState.value ?: MainState()
                when (resource.status) {
                    Status.LOADING -> mainState.value = previous.copy(isLoading = true, error = null)
                    Status.SUCCESS -> {
                        val navigation = resource.data?.categories.orEmpty()
                        val state = MainState(
                            categories = navigation.filter { it.type != MainState.LINK_TYPE }.map { it.toDomainCategoryItem() },
                            links = navigation.filter { it.type == MainState.LINK_TYPE }.map { it.toDomainCategoryItem() },
                            subcategories = navigation
                                .filter { it.categoryId != null && !it.subcategories.isNullOrEmpty() }
                                .associate { parent ->
                                    parent.categoryId.orEmpty() to parent.subcategories.orEmpty().map { it.toDomainCategoryItem() }
                                }
                        )
                        mainState.value = state
                        categories.value = state.categories
                    }
                    Status.ERROR -> {
                        Timber.e(resource.error, "Categories not loaded")
                        mainState.value = previous.copy(isLoading = false, error = resource.error)
                        categories.value = previous.categories
                    }
                }
            }
        }
    }

    private fun NavigationCategory.toDomainCategoryItem() =
        DomainCategoryItem(
            categoryId = categoryId,
            title = title,
            name = title,
            endpoint = url,
            type = type,
            fullUrlPath = fullUrlPath,
            sectionTitle = sectionTitle
        )
}
