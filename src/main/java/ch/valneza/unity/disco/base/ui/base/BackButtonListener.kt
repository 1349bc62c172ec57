package ch.valneza.unity.disco.base.ui.base

/** A screen that handles the back button itself. */
interface BackButtonListener {

    /**
     * @param isFromBusinessLogic true when the app, not the user, asks to go back.
     * @return true when the screen handled it.
     */
    fun onBackPressed(isFromBusinessLogic: Boolean): Boolean
}
