/*
 * Loads a story for the screen and tracks its opening once, and also fetches further slideshow
 * pages. loadStory records the tracking model and a new correlator, then publishes parameters;
 * articleData switches on those parameters and runs the story use case. Each new input cancels the
 * previous load's job before it starts, and onCleared cancels the last one. Slideshow pages are
 * fetched separately with Retrofit and posted to slideshowNextPageLoaded, tagged with the
 * requesting element's id.
 */
package ch.valneza.unitystory.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.misc.extensions.model.generateCorrelation
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitysdk.misc.extensions.asNonCancellingLiveData
import ch.valneza.unitystory.data.remote.UnityStoryService
import ch.valneza.unitystory.domain.EmbeddedSlidesModel
import ch.valneza.unitystory.domain.StoryHtmlUseCase
import ch.valneza.unitystory.domain.UnityStoryParameters
import ch.valneza.unitystory.domain.UnityStoryResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.map
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnityStoryViewModel(
    application: Application,
    private val unityStoryService: UnityStoryService,
    private val unityPreferenceUtils: UnityPreferenceUtils,
    private val unityTargetConfig: UnityTargetConfig,
    private val trackingManager: UnityTrackingManager,
    private val unityBrivetroManager: UnityBrivetroManager,
    private val storyHtmlUseCase: StoryHtmlUseCase,
    private val appDispatchers: AppDispatchers
) : AndroidViewModel(application) {

    val slideshowNextPageLoaded = MutableLiveData<EmbeddedSlidesModel>()
    private val _storyInput = MutableLiveData<UnityStoryParameters>()

    /**
     * Replaced for every new input and cancelled on the next input and in onCleared, so only the
     * latest load keeps running in this context.
     */
    private var job: Job = SupervisorJob()
    val articleData: LiveData<Resource<UnityStoryResult>> = _storyInput.switchMap { input ->
        liveData {
            // Cancels the previous story's work before the new load starts, so older results
            // cannot outlive a newer request.
            job.cancel()
            job = SupervisorJob()

            // The new job combined with the io dispatcher is the context handed to the LiveData
            // conversion below.
            val scope = CoroutineScope(job + appDispatchers.io).coroutineContext
            val data = storyHtmlUseCase.loadStory(input)
                .map { resource ->
                    // Track the opened article once, then reset the pending tracking state
                    resource.data?.unityArticle?.let {
                        // Tracking is skipped when no track model was given or the tenant group is
                        // TWELVE_APP, but the reset below still runs.
                        if (storyTrackModel != null && unityTargetConfig.unityTenantsGroup != UnityTenantsGroup.TWELVE_APP) {
                            trackingManager.trackArticle(
                                it,
                                pushTriggered,
                                storyTrackModel?.trackingData,
                                storyTrackModel?.isNow ?: false,
                                storyTrackModel?.channelUnity,
                                storyTrackModel?.nowType
                            )
                            // apply changes the shared model in place, filling in its category
                            // from the loaded article before it is handed to the event tracker.
                            unityBrivetroManager.trackOpenStoryEvent(
                                storyTrackModel?.apply {
                                    category = it.content?.meta?.mainCategoryName
                                }
                            )
                        }
                        // Clearing these after the first emission that carries an article means
                        // later emissions, such as a refresh, do not track the same opening again.
                        storyTrackModel = null
                        pushTriggered = false
                    }
                    resource
                }.asNonCancellingLiveData(scope)
            emitSource(data)
        }
    }

    var pushTriggered: Boolean = false
    var correlator: String? = null

    var storyTrackModel: UnityStoryTrackModel? = null


    /**
     * The template from the story config is filled with the tenant id first and the story id
     * second. The staging template is used when the staging preference is on.
     */
    private fun getStoryUrl(storyId: String): String {
        return String.format(
            if (unityPreferenceUtils.isUseStagingApi) {
                unityTargetConfig.getUnityUIStoryConfig().stagingStoryUrl
            } else {
                unityTargetConfig.getUnityUIStoryConfig().storyUrl
            },
            unityPreferenceUtils.tenantId,
            storyId
        )
    }

    fun loadSlideShowNextPageIfAvailable(elementId: String, url: String?) {
        // A null or empty url means there is no next page, so no request is made.
        if (url.isNullOrEmpty()) {
            return
        }
        unityStoryService.loadNextPageSlideshow(url).enqueue(object : Callback<UnityArticle> {
            override fun onResponse(call: Call<UnityArticle>, response: Response<UnityArticle>) {
                // A missing body or content still posts a model, with null slides.
                val nextSlides = response.body()?.content?.slides
                // The element id lets observers match these slides to the slideshow that asked for
                // them; postValue can be called from any thread.
                slideshowNextPageLoaded.postValue(
                    EmbeddedSlidesModel(
                        id = elementId,
                        slides = nextSlides
                    )
                )
            }

            override fun onFailure(call: Call<UnityArticle>, t: Throwable) {
            }

        })
    }


    fun loadStory(
        storyId: String,
        url: String?,
        storyTrackModel: UnityStoryTrackModel?,
        categoryId: String?,
        notValidTypes: List<String>?,
        shouldFetch: Boolean
    ) {
        // Stored before the input changes, so the tracking step in articleData sees this model
        // when the new load emits.
        this.storyTrackModel = storyTrackModel
        correlator = generateCorrelation()
        _storyInput.value = UnityStoryParameters(
            storyId = storyId,
            url = url ?: getStoryUrl(storyId),
            categoryId = categoryId,
            notValidTypes = notValidTypes,
            shouldFetch = shouldFetch
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Stops whatever load the latest job is still running when the ViewModel is destroyed.
        job.cancel()
    }
}
