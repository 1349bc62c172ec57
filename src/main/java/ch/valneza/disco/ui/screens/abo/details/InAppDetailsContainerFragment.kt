package ch.valneza.disco.ui.screens.abo.details

import androidx.fragment.app.Fragment

/**
 * Screen for the in-app offers details container. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class InAppDetailsContainerFragment : Fragment()
