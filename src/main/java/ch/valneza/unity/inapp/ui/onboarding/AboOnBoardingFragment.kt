package ch.valneza.unity.inapp.ui.onboarding

import androidx.fragment.app.Fragment

/**
 * Screen for the subscription onboarding. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class AboOnBoardingFragment : Fragment()
