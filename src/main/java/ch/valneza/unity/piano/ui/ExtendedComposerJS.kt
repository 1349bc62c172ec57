package ch.valneza.unity.piano.ui

import g.d.a.b.i.a

class ExtendedComposerJS(val callback: () -> Unit) : a() {
    /**
     * Runs the callback whenever the base class reports a close.
     */
    override fun closeOverridden(eventData: String?) {
        callback.invoke()
    }
}
