package ch.valneza.disco.model

import java.io.Serializable

/** One screen of the top navigation stack as written to the saved instance state. */
data class ScreenSavedState(
    val className: String,
    val screenKey: String
) : Serializable
