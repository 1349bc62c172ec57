/*
 * Receives UI requests such as opening a URL, login or offers, closing an overlay, and custom
 * JavaScript events.
 */
package ch.valneza.unity.piano.api

import ch.valneza.unity.piano.model.analytics.PianoEventData

import java.io.Serializable

interface PianoUIEventsListener {

    fun goToUrl(url: String)

    fun openLogin()

    fun closeOverlay()

    fun openInAppOffers()

    fun openRegistrationScreen()

    fun closeOverlayWithContentItBlocks(content: Serializable?)

    fun handleJSCustomEvent(eventData: PianoEventData)
}
