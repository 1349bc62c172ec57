package ch.valneza.unity.location.prompt.ui

import androidx.fragment.app.DialogFragment

/**
 * Screen for the location permission prompt. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class LocationPromptDialogFragment : DialogFragment()
