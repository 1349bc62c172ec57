package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/** An author of a story; type is "user" or "agency". */
data class StoryAuthor(
    var type: String? = null,
    var name: String? = null,
    var shortName: String? = null,
    var info: String? = null,
    var userImage: Image? = null
) : Serializable
