package ch.valneza.disco.misc.transform

import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import disco.app.core.domain.feeds.DataProvider
import disco.app.core.misc.teasers.ArticleTeaserTransformer

/**
 * One teaser outside a feed (e.g. a story's related articles) as the feed would draw it. Story
 * bundles are not drawn as bundles outside the feed.
 */
fun transformArticleTeaserToSingleUIModel(teaser: ArticleTeaser, resourceProvider: DataProvider): UIArticleTeaserModel =
    ArticleTeaserTransformer.toTeaser(teaser, resourceProvider, false)
