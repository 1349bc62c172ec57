package ch.valneza.unity.sdk.model.domain

/**
 * Base of every row of a feed. Subclasses say when an old row is the same item
 * ([areItemsTheSame]) and when its shown content is unchanged ([areContentTheSame]).
 */
abstract class FeedItem(val feedKey: String? = null) {

    abstract fun areItemsTheSame(oldItem: FeedItem): Boolean

    abstract fun areContentTheSame(oldItem: FeedItem): Boolean
}
