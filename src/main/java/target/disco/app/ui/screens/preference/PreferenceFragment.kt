package target.disco.app.ui.screens.preference

import androidx.fragment.app.Fragment

/**
 * Screen for a preference screen. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class PreferenceFragment : Fragment()
