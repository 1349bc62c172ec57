package ch.valneza.unitystory.domain.targetcomponents

/**
 * Told when the user logs in or out while a story is shown.
 */
interface StoryLoginStatusListener {
    fun onLoginStatusChanged(isUserLoggedIn: Boolean)
}
