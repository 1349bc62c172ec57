package ch.valneza.unity.appreview.ui

import androidx.fragment.app.DialogFragment

/**
 * Screen for the app review prompt. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class AppReviewPromptDialogFragment : DialogFragment()
