package ch.valneza.disco.model

/**
 * Where a navigation item was picked: the category bar on top or the fly-out menu.
 */
enum class NavigationType {
    TOP_NAVIGATION,
    FLY_OUT
}
