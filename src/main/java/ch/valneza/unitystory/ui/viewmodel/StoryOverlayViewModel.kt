package ch.valneza.unitystory.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.valneza.unity.sdk.model.local.StoryCommunityStatus
import ch.valneza.unity.ui.connectivity.ConnectivityListenerDelegate

/**
 * State shared by the overlays of the story shown (action bar, footer, ...): the story's
 * community counts, which story it is, and whether the device is online.
 */
class StoryOverlayViewModel(
    connectivityListenerDelegate: ConnectivityListenerDelegate
) : ViewModel(), ConnectivityListenerDelegate by connectivityListenerDelegate {

    data class StoryDetail(
        val id: String?,
        val title: String?,
        val subTitle: String?
    )

    private val _communityStatus = MediatorLiveData<StoryCommunityStatus>()
    val communityStatus: LiveData<StoryCommunityStatus> = _communityStatus
    private var communitySource: LiveData<StoryCommunityStatus>? = null

    private val _storyDetail = MutableLiveData<StoryDetail>()
    val storyDetail: LiveData<StoryDetail> = _storyDetail

    /**
     * Follows the community counts of another story; null stops following.
     */
    fun setCommunityStatus(source: LiveData<StoryCommunityStatus>?) {
        communitySource?.let { _communityStatus.removeSource(it) }
        communitySource = source
        source?.let { _communityStatus.addSource(it) { status -> _communityStatus.value = status } }
    }

    fun setStoryDetail(id: String?, title: String?, subTitle: String?) {
        _storyDetail.value = StoryDetail(id, title, subTitle)
    }
}
