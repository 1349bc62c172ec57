/*
 * Converts a tag into an article item, using its name as the id, its display fields as content,
 * and the fixed type "tag".
 */
package ch.valneza.unity.sdk.model.extensions

import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.Tag

fun Tag.toArticleItem() = ArticleItem(
    id = name,
    content = ArticleContent(title = title, titlePicture = image, intermediateText = description),
    type = "tag",
)
