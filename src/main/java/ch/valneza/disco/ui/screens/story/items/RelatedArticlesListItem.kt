package ch.valneza.disco.ui.screens.story.items

import ch.valneza.disco.model.UIArticleTeaserModel

/** A row of a story's related-articles list: the header, then the block of related teasers. */
sealed interface RelatedArticlesListItem

/** The list's title row. */
object RelatedArticlesHeader : RelatedArticlesListItem

/** The related teasers, in the order the story lists them. */
data class RelatedArticlesItem(val articles: List<UIArticleTeaserModel>) : RelatedArticlesListItem
