package ch.valneza.unity.paywall.domain.piano

import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils
import ch.valneza.unity.piano.domain.piano.PianoComposeController
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitysdk.data.model.article.ContentData

import io.piano.android.composer.model.Event

import io.piano.android.composer.model.events.ShowTemplate

class DiscoPianoComposeController(
    val pianoComposeController: PianoComposeController,
    private val pianoPaywallUtils: PianoPaywallUtils
) {

    /**
     * Gets a list of tags of the provided article and shows the correct paywall corresponding to those tags
     * @param teaser the article from where the tags are retrieved
     * @param callback the invoked function to be called as soon as the [ShowTemplate] event is retrieved and parsed
     *
     */
    fun executeForArticle(teaser: UnityArticle, callback: (Event<ShowTemplate>) -> Unit) {
        // Tag names come from the article's meta tags, with null names dropped. Missing content or
        // meta gives an empty list, so the call still goes ahead. Example: tags "a" and "b" with
        // doc type "x" give ["a", "b", "x", "content"].
        val tags = (teaser.content?.meta?.tags?.mapNotNull { it.name }?.toMutableList() ?: mutableListOf())
            .apply {
                teaser.content?.paywall?.docType?.let { docType -> add(docType) }
                // "content" is always appended last, after the optional doc type, so the list is
                // never empty.
                add(CONTENT)
            }
        pianoComposeController.executeWithTags(
            tags = tags,
            loadingParameters = pianoPaywallUtils.providerEntitlementLoadingParameters(),
            callback = callback
        )
    }

    /**
     * @param callback the invoked function to be called as soon as the [ShowTemplate] event is retrieved and parsed
     */
    fun executeForCategory(
        contentData: ContentData?,
        isFrontCategory: Boolean = false,
        callback: (Event<ShowTemplate>) -> Unit
    ) {
        // Category tags are always "list", plus "front" for front categories, e.g. ["list",
        // "front"].
        val tags = mutableListOf(LIST).apply {
            if (isFrontCategory) add(FRONT)
        }
        pianoComposeController.executeWithTags(
            tags = tags,
            loadingParameters = pianoPaywallUtils.providerEntitlementLoadingParameters(),
            callback = callback
        )
    }

    fun trackPurchase() {
        pianoComposeController.trackPurchase()
    }

    companion object {
        const val CONTENT = "content"
        const val FRONT = "front"
        const val LIST = "list"
    }
}
