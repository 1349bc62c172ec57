package ch.valneza.disco.model

/** How a teaser is drawn: a plain article, a visual teaser (text over the image) or a story bundle. */
enum class ArticleType {
    Article,
    Visual,
    StoryBundle;

    companion object {
        /** The teaser layout names of the content server; anything else is a plain article. */
        fun fromLayout(layout: String?): ArticleType = when (layout?.lowercase()) {
            "visual" -> Visual
            "storybundle", "story-bundle", "bundle" -> StoryBundle
            else -> Article
        }
    }
}
