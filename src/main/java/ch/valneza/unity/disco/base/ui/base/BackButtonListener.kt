package ch.valneza.unity.disco.base.ui.base

/** A screen that handles the back button itself. */
interface BackButtonListener {

    /**
     * @param isFromBusinessLogic true when the app, not the user, asks to go back.
     * @return true when the screen leaves back to its navigator (which then closes it), false
     *   when the screen used it up itself.
     */
    fun onBackPressed(isFromBusinessLogic: Boolean): Boolean
}
