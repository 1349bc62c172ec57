package ch.valneza.disco.ui.navigation.stack

import com.github.terrakok.cicerone.Router

/** The router of a navigation stack: Cicerone's commands (navigateTo, replaceScreen, exit, backTo). */
class NavigationRouter : Router()
