package target.disco.app.ui.screens.support

import androidx.fragment.app.DialogFragment

/**
 * Screen for the support dialog. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class SupportDialogFragment : DialogFragment()
