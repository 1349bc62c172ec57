package ch.valneza.unity.domain.misc.string

/** The app's texts by key (the keys of the translation service). */
interface UnityStringSource {

    /** The text for key; the key itself when there is none. */
    fun getString(key: String): String

    /** The plural form of key for count; the key itself when there is none. */
    fun getQuantityString(key: String, count: Int): String
}

/** Implemented by the Application, which hands out the app's [UnityStringSource]. */
interface UnityStringSourceProvider {

    fun getUnitStringSource(): UnityStringSource
}
