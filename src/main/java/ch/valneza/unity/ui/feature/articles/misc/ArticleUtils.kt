/*
 * Groups predicates that decide which article items a feed shows, based on their type string and,
 * for sections and ads, their flags.
 */
package ch.valneza.unity.ui.feature.articles.misc

import ch.valneza.unity.sdk.model.data.ArticleItem

class ArticleUtils {
    companion object {
        fun isSectionType(article: ArticleItem): Boolean {
            // toBoolean is true only for a case-insensitive "true"; a null showTitle gives false.
            return "section" == article.type && article.showTitle?.toBoolean() == true
        }

        fun isValidType(type: String?): Boolean {
            return "articles" == type ||
                    "slideshows" == type ||
                    "videos" == type ||
                    "tickers" == type ||
                    "links" == type ||
                    "section" == type ||
                    "ad" == type ||
                    "breakingnews" == type ||
                    "slider" == type ||
                    "tag" == type
        }

        /**
         * Same type whitelist as isValidType, but ads are always rejected.
         */
        fun isValidTypeDisco(article: ArticleItem): Boolean {
            return if ("ad" == article.type) {
                false
            } else {
                isValidType(article.type)
            }
        }

        fun isValidType(article: ArticleItem): Boolean {
            return if ("section" == article.type) {
                // && binds tighter than ||, so a custom section is valid regardless of showTitle
                // or subtype.
                article.showTitle?.toBoolean() == true && "category" == article.subtype ||
                        article.isCustomSection
            } else if ("ad" == article.type) {
                article.isAvailable
            } else {
                isValidType(article.type)
            }
        }

        /**
         * Only these three types qualify for offline use; null or any other type gives false.
         */
        fun isValidForOffline(type: String?): Boolean {
            return when (type) {
                "articles", "breakingnews", "section" -> true
                else -> false
            }
        }

        fun isValidVideoListType(article: ArticleItem): Boolean {
            return "videos" == article.type
        }
    }
}
