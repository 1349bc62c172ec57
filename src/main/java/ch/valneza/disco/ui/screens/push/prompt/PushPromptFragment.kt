package ch.valneza.disco.ui.screens.push.prompt

import androidx.fragment.app.Fragment

/**
 * Screen for the push notifications prompt. Its content is not part of this source; the fragment component names it, so
 * it exists with no views and nothing to inject.
 */
class PushPromptFragment : Fragment()
