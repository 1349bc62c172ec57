package ch.valneza.unity.ui.base.domain

/**
 * Whether ads may be shown; the app answers from the user's purchases (ad-free users see none).
 */
interface AdStatusController {

    val isAdsShouldBeHidden: Boolean
}
