package ch.valneza.disco.ui.navigation.base

import androidx.fragment.app.Fragment

/** Opens the given slideshow screen full screen over the current one. */
class OpenSlideShowAction(fragment: Fragment) : Screens.MediaScreen({ fragment })
