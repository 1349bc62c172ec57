/*
 * Turns "embed" elements into HTML by trying up to four routes in order. Raw embed code with no
 * URL goes straight into the template. A YouTube "/embed/" URL becomes a hand-built iframe sized
 * to the screen. Otherwise, an oEmbed request URL is built from the provider's base URL in the
 * remote config object. That URL goes to OEmbedManager for placeholder markup, which passes
 * through fixInstagramEmbedHtml. When no oEmbed URL can be formed, handleIframe wraps the embed
 * code or the URL in a generic iframe template instead.
 */
package ch.valneza.unitystory.domain.elements.builders

import android.content.Context
import android.net.Uri

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.misc.extensions.getScreenWidthDP
import ch.valneza.unity.ui.misc.extensions.checkNull
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.extensions.fixInstagramEmbedHtml
import ch.valneza.unitystory.misc.extensions.replaceKey
import ch.valneza.unitystory.misc.util.TemplateBasedHtmlBuilder

import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale
import kotlin.math.roundToInt

class StoryEmbedBuilder(
    ctx : Context,
    var serviceLocator: OEmbedManager,
    var unityFBReValuesProvider: UnityFBConfigValuesProvider,
) : TemplateBasedHtmlBuilder(ctx)
{
    override val type: String
        get() = "embed"

    /**
     * Only Instagram URLs lose their query string before encoding; any parse failure falls back to
     * the untouched URL.
     */
    private fun getUrlWithoutQuery(url: String, provider: String?): String {
        return try {
            if (provider == "instagram") {
                val builder = Uri.parse(url)
                    .buildUpon()
                    .clearQuery()
                builder.build().toString()
            } else url
        } catch (t: Throwable) {
            url
        }
    }


    private fun handleIframe(element: DomainArticleElement): String {
        // A missing embed code falls back to an iframe pointing at the element URL.
        val htmlCode = element.embedCode ?: "<iframe src=\"" + element.url  +"\"></iframe>"
        if (element.provider == "zattoo") {
            // Zattoo always uses its own template fed with the URL, so any embed code it carries
            // is ignored.
            return loadArticleElementTemplate("zattoo-embed")
                .replaceKey("URL",element.url)
        }
        // Protocol-relative sources such as src="//host/x" are forced to https, because a relative
        // scheme would otherwise resolve against the WebView's base URL.
        val cleaned = htmlCode.replace("src=\"//", "src=\"https://")
            .run {
                if (element.url == "https://www.123formbuilder.com/my-contact-form-5412670.html") { // sizing workaround for one specific form
                    replace("min-height:300px; height:inherit;", "")
                        .replace("width=\"100%\"", "width=\"100%\" height=\"820\"")
                } else {
                    this
                }
            }
        return loadArticleElementTemplate("default-embed")
            .replaceKey("html",cleaned)
    }

    /**
     * Returns null, which sends build to handleIframe, when the provider is missing, when the
     * config object is absent, when it has no entry for the lowercased provider, or when any step
     * throws.
     */
    private fun oEmbedUrlFormat(element: DomainArticleElement): String? {
        try {
            if (element.provider == null) {
                return null
            }
            val oEmbeedObject = unityFBReValuesProvider.oEmbeedObject ?: return null
            var oEmbedBaseUrl = oEmbeedObject.get(element.provider?.lowercase(Locale.US))?.asString ?: return null
            // The config URL is expected to contain the literal "maxwidth=480" and
            // "maxheight=270"; if it does not, the replace calls change nothing. For a 360 dp
            // screen this gives maxwidth=360 and maxheight=203, since 360*9/16 = 202.5 rounds to
            // 203.
            if (element.provider == "youtube") {
                val width = context.getScreenWidthDP()
                oEmbedBaseUrl = oEmbedBaseUrl
                    .replace(
                        "maxwidth=480",
                        "maxwidth=${width.roundToInt()}"
                    )
                    .replace(
                        "maxheight=270",
                        "maxheight=${(width * 9f / 16f).roundToInt()}"
                    )
            }
            if (element.provider == "instagram") {
                // A null flag leaves the caption shown. Any non-null value other than "true" (case
                // ignored) reads as false and inserts hidecaption=true ahead of the url parameter.
                if(element.showProviderCaption?.toBoolean() == false) {
                    oEmbedBaseUrl = oEmbedBaseUrl.replace(
                        "url=",
                        "hidecaption=true&url="
                    )
                }
            }
            val urlWithoutQuery = getUrlWithoutQuery(element.url.checkNull(), element.provider)
            val encodedUrl = if (Charset.isSupported("UTF-8")) {
                URLEncoder.encode(urlWithoutQuery, "UTF-8")
            } else {
                // If UTF-8 is not supported, use the default charset.
                @Suppress("deprecation")
                URLEncoder.encode(urlWithoutQuery)
            }
            return oEmbedBaseUrl + encodedUrl
        } catch (tr: Throwable) {
            tr.printStackTrace()
            return null
        }
    }

    private fun providerHtml(oEmbedUrl: String?, provider: String?): String {
        // Without an oEmbed URL there is nothing to ask the manager for, so an empty placeholder
        // is returned.
        oEmbedUrl ?: return ""
        return serviceLocator.getOEmbedPlaceHolder(oEmbedUrl, provider ?: "")
    }

    override fun build(
        element: DomainArticleElement,
        positionInParent: Int,
        elementsCallback: (List<DomainArticleElement>) -> String
    ): String {
        // Embed code without a URL is inserted as it is, skipping provider handling entirely.
        if (element.url.isNullOrEmpty() && !element.embedCode.isNullOrEmpty()) {
            return loadArticleElementTemplate(element)
                .replaceKey("html",element.embedCode!!)
                .replaceKey("captionTitle",element.captionTitle)
                .replaceKey("caption",element.caption?.captionText)
                .replaceKey("credit",element.credit)
        }

        // YouTube embed URLs skip oEmbed: the iframe is built with the screen width in dp and a
        // 16:9 height.
        if (element.provider == "youtube" && element.url?.contains("/embed/") == true) {
            val width = context.getScreenWidthDP()
            val htmlCode = "<iframe width=\"${width.roundToInt()}\" height=\"${width.times(9f).div(16f).roundToInt()}\" src=\""+element.url+"\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>"
            return loadArticleElementTemplate(element)
                .replaceKey("html",htmlCode)
                .replaceKey("captionTitle",element.captionTitle)
                .replaceKey("caption",element.caption?.captionText)
                .replaceKey("credit",element.credit)
        }

        // The elvis return leaves build entirely through handleIframe when no oEmbed URL can be
        // formed, so the caption and credit placeholders below are not filled on that path.
        return (oEmbedUrlFormat(element) ?: return handleIframe(element))
            .run { providerHtml(this, element.provider) }
            .run { fixInstagramEmbedHtml(this) }
            .run {
                loadArticleElementTemplate(element)
                    .replaceKey("html",this)
                    .replaceKey("captionTitle",element.captionTitle)
                    .replaceKey("caption",element.caption?.captionText)
                    .replaceKey("credit",element.credit)
            }
    }

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean {
        // An element passes if it has a URL, or if it has embed code with no provider or the
        // "default" provider.
        return !element.url.isNullOrEmpty() || (!element.embedCode.isNullOrEmpty() && (element.provider == null || element.provider == "default"))
    }
}
