package ch.valneza.unitystory.domain

import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitystory.data.remote.UnityStoryService
import ch.valneza.unitystory.domain.elements.StoryAssembler
import ch.valneza.unitystory.domain.model.DomainArticleElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads a story and builds its page: loading, then success with the article, its HTML (in the
 * font size the user chose) and the elements it was built from, or an error. A story of a type the
 * caller does not show here is an error that still carries the article, so the screen can open
 * it another way.
 */
class StoryHtmlUseCase(
    private val unityStoryService: UnityStoryService,
    private val storyAssembler: StoryAssembler,
    private val unityPreferenceUtils: UnityPreferenceUtils
) {

    fun loadStory(parameters: UnityStoryParameters): Flow<Resource<UnityStoryResult>> = flow {
        emit(Resource.loading(null))
        val article = try {
            unityStoryService.getStory(parameters.url)
        } catch (e: Exception) {
            emit(Resource.error(e, null))
            return@flow
        }
        if (parameters.notValidTypes?.contains(article.type) == true) {
            emit(Resource.error(IllegalStateException("story type ${article.type} is not shown here"), UnityStoryResult(article, null)))
            return@flow
        }
        val elements = mutableListOf<DomainArticleElement>()
        val html = synchronized(storyAssembler) {
            storyAssembler.buildHtml(article, unityPreferenceUtils.getStoryDetailsFontSize(), true, elements)
        }
        emit(
            Resource.success(
                UnityStoryResult(
                    unityArticle = article,
                    storyHtml = html,
                    elements = elements,
                    shareUrl = article.content?.meta?.url,
                    onlineMode = true
                )
            )
        )
    }
}
