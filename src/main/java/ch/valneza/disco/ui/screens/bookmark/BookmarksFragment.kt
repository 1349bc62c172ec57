package ch.valneza.disco.ui.screens.bookmark

import androidx.fragment.app.Fragment

/**
 * Screen for the bookmarks list. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class BookmarksFragment : Fragment()
