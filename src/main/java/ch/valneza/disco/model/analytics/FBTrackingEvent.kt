/*
 * Wraps an event name and a Bundle of string parameters, and a Bundle passed in is used directly.
 * Values added through putString skip null and are trimmed first.
 */
package ch.valneza.disco.model.analytics

import android.os.Bundle

import ch.valneza.unity.disco.base.misc.extensions.contentToString

class FBTrackingEvent(
    val eventName: String,
    val bundle: Bundle = Bundle()
) {
    private fun putStringInternal(key: String, value: String) {
        bundle.putString(key, limitStringSize(value))
    }

    private fun limitStringSize(itemTitle: String): String {
        // take returns shorter strings whole, so a 150-character title keeps only its first 100
        // characters.
        return itemTitle.take(MAX_STRING_SIZE)
    }

    fun putString(key: String, value: String?) {
        if (value != null)
            putStringInternal(key, value)
    }

    override fun toString(): String {
        return """EventName: $eventName  Parameters: + ${bundle.contentToString()}"""
    }

    companion object {
        const val MAX_STRING_SIZE: Int = 100
    }
}
