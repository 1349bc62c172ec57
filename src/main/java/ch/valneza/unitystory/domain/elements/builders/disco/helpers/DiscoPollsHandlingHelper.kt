/*
 * Builds the HTML for a poll element by filling a template with the title, one radio-button label
 * per answer and localized login and send texts. Answers are collected as id and text pairs from
 * one of three sources, rendered into markup, and their ids are registered with the polls manager
 * before the template keys are replaced. The login state from the target API decides whether
 * inputs carry a "disabled" class and whether the login block or the send button is hidden.
 * elementsCallback turns nested element lists into HTML and is used for both the title and the
 * answer texts.
 */
package ch.valneza.unitystory.domain.elements.builders.disco.helpers

import android.content.Context

import ch.valneza.unity.domain.misc.extensions.getUnityString
import ch.valneza.unitystory.data.repository.PollsManager
import ch.valneza.unitystory.di.UnityStoryInjector
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI
import ch.valneza.unitystory.misc.extensions.replaceKey

class DiscoPollsHandlingHelper(
    private val context: Context,
    private val storyTargetSpecificAPI: StoryTargetSpecificAPI
) {

    fun handlePolls(
        element: DomainArticleElement,
        elementsCallback: (List<DomainArticleElement>?) -> String,
        template: String
    ): String {
        val contentList: List<Pair<String, String>>? = getContentList(element, elementsCallback)
        val formContent: StringBuilder = StringBuilder()
        val isUserLoggedIn = storyTargetSpecificAPI.isUserLoggedIn()
        // This class string goes into both the input tag and the label span, so logged-out users
        // get disabled markup on every answer.
        val loginHighlightedClass = if(isUserLoggedIn) "" else "disabled"
        contentList?.forEach {
            val answerData = it
            val answerId = answerData.first
            val answerContent = answerData.second
            // Empty answers get no markup, but their ids still go to loadPoll below. For example,
            // an answer whose text renders empty keeps its id in the list passed to loadPoll,
            // yet it is not rendered.
            if(answerContent.isNotEmpty()){
                // Double quotes are turned into &quot; only inside the data attribute; the visible
                // label text is inserted unchanged.
                formContent.append("<label class=\"answer\" data=\"${answerContent.replace("\"", "&quot;")}\" dataId=\"${answerId}\"><span class=\"RadioInputChecked RadioInputRoot\"><input id=\"${answerId}\" name=\"answer\" class=\"radio RadioInputRadio\" type=\"radio\"/ $loginHighlightedClass><div class=\"RadioInputCustom\"></div></span><span class=\"RadioInputLabel $loginHighlightedClass\">${answerContent}</span></label>")
            }
        }

        // Registration happens on every call, with the article id, the element id and all answer
        // ids, or an empty list when no content was found.
        UnityStoryInjector.appComponent().pollsManager.loadPoll(element.articleId, element.id, contentList?.map { it.first } ?: emptyList())

        return template
            .replaceKey("poll_id", element.id)
            .replaceKey("title", getTitle(element, elementsCallback))
            .replaceKey("questions", formContent.toString())
            .replaceKey("button_title", context.getUnityString("PollSend"))
            .replaceKey("login", context.getUnityString("Login"))
            .replaceKey("poll_info_text", context.getUnityString("StoryPollLoginInfo"))
            .replaceKey("login_elements_visibility", if(isUserLoggedIn) "style=\" display: none; \"" else "")
            .replaceKey("poll_button_visibility", if(isUserLoggedIn) "" else "style=\" display: none; \"")
    }

    private fun getTitle(
        element: DomainArticleElement,
        elementsCallback: (List<DomainArticleElement>?) -> String
    ): String? {
        // Rendered question text wins; otherwise the raw htmlText of the first "title" child is
        // used, and the result is null if neither exists.
        return if (element.question?.text != null) {
            elementsCallback(element.question?.text?.items)
        } else {
            element.elements?.find { it.type == "title" }?.htmlText
        }
    }

    // Pairs of answer id and answer content, taken from the answers, a "list" element or an "unordered-list" element
    private fun getContentList(
        element: DomainArticleElement,
        elementsCallback: (List<DomainArticleElement>?) -> String
    ): List<Pair<String, String>>? {
        // For the unordered-list case, "<ul><li>A</li><li>B</li></ul>" loses its ul and li open
        // tags to give "A</li>B</li>". Splitting that on "</li>" yields ["A", "B", ""], and
        // dropping the trailing empty piece leaves ("0","A") and ("1","B").
        return when {
            // Answers take priority over any list, and an answer without an id gets its position,
            // so the third such answer gets "2".
            element.answers != null -> element.answers?.mapIndexed { index, answer ->
                val answerId = answer.id ?: index.toString()
                answerId to answer.text
            }?.map {
                it.first to elementsCallback(it.second?.items)
            }
            // Items of a "list" element always use their position as id.
            element.elements?.find { it.type == "list" } != null -> element.elements?.find { it.type == "list" }
                ?.listItems?.mapIndexed { index, it ->
                    index.toString() to elementsCallback(it.items)
                }
            else -> element.elements
                ?.find { it.type == "unordered-list" }
                ?.htmlText
                ?.replace("<ul>|<li>|</ul>".toRegex(), "")
                ?.split("</li>")
                ?.dropLastWhile { it.isEmpty() }
                ?.mapIndexed { index, it ->
                    index.toString() to it
                }
        }
    }
}
