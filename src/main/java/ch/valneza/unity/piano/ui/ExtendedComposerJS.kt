/*
 * Runs the given callback whenever the page's JavaScript closes through the composer bridge.
 */
package ch.valneza.unity.piano.ui

import ch.valneza.unity.piano.ui.custom.CustomComposerJs

class ExtendedComposerJS(val callback: () -> Unit) : CustomComposerJs() {
    override fun closeOverridden(eventData: String?) {
        callback.invoke()
    }
}
