package target.disco.app.ui.screens.screen

import androidx.fragment.app.Fragment

/**
 * Screen for a generic content screen. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class ScreenFragment : Fragment()
