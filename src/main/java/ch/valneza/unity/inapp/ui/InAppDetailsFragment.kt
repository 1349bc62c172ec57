package ch.valneza.unity.inapp.ui

import androidx.fragment.app.Fragment

/**
 * Screen for the in-app offer details. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class InAppDetailsFragment : Fragment()
