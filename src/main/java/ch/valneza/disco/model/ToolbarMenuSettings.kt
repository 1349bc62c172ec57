package ch.valneza.disco.model

import java.io.Serializable

/**
 * Which actions the story screen's toolbar offers (passed as the "unityArticleSettings" argument).
 * Stories opened from lists that have their own handling of an action hide it here.
 */
data class ToolbarMenuSettings(
    val isShareVisible: Boolean = true,
    val isBookmarkVisible: Boolean = true,
    val isCommentsVisible: Boolean = true
) : Serializable
