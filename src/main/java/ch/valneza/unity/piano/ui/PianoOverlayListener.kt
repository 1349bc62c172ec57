/*
 * Receives the overlay's lifecycle calls on top of PianoUIEventsListener; only onBackPressed must
 * be implemented, while onOpen and onClose do nothing by default.
 */
package ch.valneza.unity.piano.ui

import ch.valneza.unity.piano.api.PianoUIEventsListener

import io.piano.android.composer.model.events.ShowTemplate

import java.io.Serializable

interface PianoOverlayListener : PianoUIEventsListener {
    fun <T : Serializable> onOpen(showTemplateEvent: ShowTemplate, content: T?) {
    }

    fun <T : Serializable> onBackPressed(
        isFromBusinessLogic: Boolean,
        showTemplateEvent: ShowTemplate?,
        content: T?,
    )

    fun <T : Serializable> onClose(showTemplateEvent: ShowTemplate, content: T?) {
    }
}
