package ch.valneza.disco.ui.screens.comments

import androidx.fragment.app.Fragment

/**
 * Screen for the comments container. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class CommentsContainerFragment : Fragment()
