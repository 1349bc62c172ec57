package ch.valneza.unitystory.domain

/**
 * What to load for a story page: the story id and its url, the category it was opened from,
 * story types that must not be shown here, and whether to ask the server even when a stored copy
 * exists.
 */
data class UnityStoryParameters(
    val storyId: String,
    val url: String,
    val categoryId: String? = null,
    val notValidTypes: List<String>? = null,
    val shouldFetch: Boolean = true
)
