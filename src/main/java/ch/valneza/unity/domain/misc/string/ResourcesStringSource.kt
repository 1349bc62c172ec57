package ch.valneza.unity.domain.misc.string

import android.content.Context

/**
 * Texts from the app's string and plurals resources, looked up by name: key "PollSend" is
 * R.string.PollSend.
 */
class ResourcesStringSource(private val context: Context) : UnityStringSource {

    private fun id(key: String, type: String) =
        context.resources.getIdentifier(key, type, context.packageName)

    override fun getString(key: String): String {
        val id = id(key, "string")
        return if (id != 0) context.getString(id) else key
    }

    override fun getQuantityString(key: String, count: Int): String {
        val id = id(key, "plurals")
        return if (id != 0) context.resources.getQuantityString(id, count, count) else key
    }
}
