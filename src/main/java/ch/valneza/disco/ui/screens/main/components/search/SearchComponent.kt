package ch.valneza.disco.ui.screens.main.components.search

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import ch.valneza.disco.databinding.FragmentMainBinding
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManager
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import java.net.URLEncoder
import javax.inject.Inject

/**
 * The search of a main screen's top bar. Open, the search field covers the bar; a submitted term
 * shows the content server's search results as a feed in the main screen (a "search" category on
 * top of the shown one) and is tracked as a search. Closing goes back to the category shown before
 * the search.
 */
class SearchComponent @Inject constructor(
    private val activeCategoriesManager: ActiveCategoriesManager,
    private val trackingManager: UnityTrackingManager
) {

    /** True while the search field is hidden (the default). */
    var isClosed = true

    /** True once a term was submitted and its results are shown. */
    var isSearched = false

    private var binding: FragmentMainBinding? = null

    /** Wires the search views of the screen's current view; called again for each new view. */
    fun init(fragment: Fragment, mainBinding: FragmentMainBinding) {
        binding = mainBinding
        with(mainBinding.fmToolbarView) {
            tvSearchBackImageView.setOnClickListener { close() }
            tvSearchCloseImageView.setOnClickListener {
                // The first tap clears the term, the next closes the search.
                if (tvSearchEditText.text.isNullOrEmpty()) {
                    close()
                } else {
                    tvSearchEditText.setText("")
                }
            }
            tvSearchEditText.setOnEditorActionListener { view, actionId, event ->
                val isSubmit = actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                if (isSubmit) {
                    search(view.text?.toString().orEmpty())
                }
                isSubmit
            }
        }
    }

    fun open(mainBinding: FragmentMainBinding, view: View) {
        binding = mainBinding
        isClosed = false
        with(mainBinding.fmToolbarView) {
            tvBarContainer.beGone()
            tvSearchContainer.beVisible()
            tvSearchCloseImageView.beVisible()
            tvSearchEditText.requestFocus()
            inputMethodManager(view.context)?.showSoftInput(tvSearchEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /** Shows the results of [term]; a blank term is ignored. */
    fun search(term: String) {
        val query = term.trim()
        if (query.isEmpty()) {
            return
        }
        binding?.fmToolbarView?.tvSearchEditText?.let { hideKeyboard(it) }
        isSearched = true
        trackingManager.trackSearch(query)
        activeCategoriesManager.activateCategory(searchCategory(query), true, true, false)
    }

    fun close() {
        isClosed = true
        binding?.fmToolbarView?.let { toolbar ->
            hideKeyboard(toolbar.tvSearchEditText)
            toolbar.tvSearchEditText.setText("")
            toolbar.tvSearchContainer.beGone()
            toolbar.tvSearchCloseImageView.beGone()
            toolbar.tvBarContainer.beVisible()
        }
        if (isSearched) {
            isSearched = false
            if (activeCategoriesManager.selectedCategory?.categoryId == SEARCH_CATEGORY_ID) {
                activeCategoriesManager.popCategory(true)
            }
        }
    }

    private fun hideKeyboard(view: View) {
        view.clearFocus()
        inputMethodManager(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    companion object {
        const val SEARCH_CATEGORY_ID = "search"
        /** The search path on the content server, relative to its root url; the term is "q". */
        const val SEARCH_PATH = "search"

        fun searchCategory(term: String) = DomainCategoryItem(
            categoryId = SEARCH_CATEGORY_ID,
            title = term,
            name = term,
            type = SEARCH_CATEGORY_ID,
            endpoint = SEARCH_PATH + "?q=" + URLEncoder.encode(term, "UTF-8")
        )
    }
}
