/*
 * Renders "videocms" elements from the first entry of the element's content list. That entry
 * supplies the video id, and caption, credit and description visibility are added around it.
 * isElementValid requires at least one content entry, which is what gives build a video id to
 * insert.
 */
package ch.valneza.unitystory.domain.elements.builders

import android.content.Context

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.misc.CaptionUtils
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.extensions.replaceKey
import ch.valneza.unitystory.misc.util.TemplateBasedHtmlBuilder

class VideoBuilder(ctx: Context, val unityTargetConfig: UnityTargetConfig) :
    TemplateBasedHtmlBuilder(ctx) {

    override val type: String
        get() = "videocms"

    private fun paddingClass(element: DomainArticleElement): String {
        // The padding class is added only when the parent article's style marks it as an infobox.
        val parentArticle = element.parentUnityArticle
        return if (parentArticle?.style?.isInfobox == true) {
            "container-video-padding"
        } else {
            ""
        }
    }

    override fun build(
        element: DomainArticleElement,
        positionInParent: Int,
        elementsCallback: (List<DomainArticleElement>) -> String
    ): String {
        val videoData = element.content?.elements?.firstOrNull()
        return loadArticleElementTemplate(element)
            .replaceKey("id", videoData?.video_id.toString())
            .replaceKey("videocmsDescriptionDisplay", if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                "block"
            } else "none")
            .replaceKey("captionTitle",element.captionTitle)
            .replaceKey("caption",element.caption?.htmlElements.orEmpty().run {
                // The caption's HTML elements, or an empty list when there is no caption, are
                // passed through CaptionUtils.getCaptionList before insertion.
                CaptionUtils.getCaptionList(this)
            })
            .replaceKey("credit",element.credit)
            .replaceKey("extraStyleClasses", paddingClass(element))
    }

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean {
        // The elvis operator binds tighter than the comparison, so a missing content or element
        // list counts as size 0 and is rejected.
        return element.content?.elements?.size ?: 0 > 0
    }
}
