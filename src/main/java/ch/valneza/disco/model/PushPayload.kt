package ch.valneza.disco.model

/**
 * The push a start came from: its alert text, push id and the story it points to.
 */
data class PushPayload(
    val text: String?,
    val pushId: String?,
    val storyId: String?
)
