package ch.valneza.disco.ui.navigation.controller.top

import ch.valneza.disco.ui.navigation.stack.NavigationScreen

/** Sent when an overlay screen comes on top ([screen]) or the last one is closed (null). */
class OverlayEvent(val screen: NavigationScreen?)
