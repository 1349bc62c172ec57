package ch.valneza.disco.ui.screens.story.component

import android.content.Context
import android.view.View
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor
import ch.valneza.unitystory.domain.StoryTargetSpecificDependencies
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI

/**
 * What the app adds to the story library's pages: a story's newsletter element is the app's
 * newsletter sign-up ([NewsletterComponentLayout]), loaded and sent by its own processor.
 */
class DiscoStoryTargetSpecificDependencies(
    private val context: Context,
    private val newsletterProcessor: () -> NewsletterFeedsItemNetworkProcessor
) : StoryTargetSpecificDependencies() {

    private val api = object : StoryTargetSpecificAPI {
        override fun getNewsletterView(domainArticleElement: DomainArticleElement): View =
            NewsletterComponentLayout(context).apply {
                showNewsletter(domainArticleElement.id ?: "newsletter", newsletterProcessor())
            }
    }

    override fun getStoryTargetSpecificAPI(): StoryTargetSpecificAPI = api
}
