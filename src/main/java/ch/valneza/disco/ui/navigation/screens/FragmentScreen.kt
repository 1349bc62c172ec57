package ch.valneza.disco.ui.navigation.screens

import androidx.fragment.app.Fragment
import ch.valneza.disco.ui.navigation.stack.NavigationScreen

/** A screen that shows the given fragment. */
class FragmentScreen(fragment: Fragment) : NavigationScreen({ fragment })
