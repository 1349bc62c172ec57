/*
 * Toggles the slideshow caption between visible and gone on each slide tap and forwards position
 * changes and the fullscreen slideshow model to the SlideshowManager singleton. State stored in
 * that singleton can outlive this ViewModel.
 */
package ch.valneza.unitystory.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.sdk.model.data.VisibilityState
import ch.valneza.unitystory.domain.SlideshowManager
import ch.valneza.unitystory.domain.SlideshowStateModel

/*
    Architecture notes
    -----------------------
    The internal slideshow model is stored in a singleton (SlideshowManager)

    see also: SlideshowManager
 */
class SlideshowDetailsViewModel(private val trackingManager: UnityTrackingManager) : ViewModel() {

    /**
     * Starts as VISIBLE while the LiveData stays empty until the first tap, so observers get no
     * value before then.
     */
    private var currentCaptionVisibilityState: VisibilityState = VisibilityState.VISIBLE
    private val captionVisibilityState = MutableLiveData<VisibilityState>()

    /**
     * Obtained when the ViewModel is created; updateCurrentSlidePosition uses this reference.
     */
    private val slideshowManager: SlideshowManager = SlideshowManager.getInstance()

    /*
        Data
        ----------
        The fullscreen slideshow model is read from and written to the SlideshowManager singleton.
    */
    var slideshowStateModel : SlideshowStateModel
        get() = SlideshowManager.getInstance().fullscreenSlideshowModel
        set(value) {
            SlideshowManager.getInstance().fullscreenSlideshowModel = value
        }

    fun slideItemClicked(){
        // A tap flips the state, for example VISIBLE to GONE and GONE back to VISIBLE; any other
        // VisibilityState leaves both stored values unchanged.
        when(currentCaptionVisibilityState){
            VisibilityState.VISIBLE -> {
                updateCaptionVisibilityState(VisibilityState.GONE)
            }
            VisibilityState.GONE ->{
                updateCaptionVisibilityState(VisibilityState.VISIBLE)
            }
            else -> {}
        }
    }

    /**
     * Keeps the LiveData and the private field in step, since slideItemClicked reads the field
     * rather than the LiveData.
     */
    private fun updateCaptionVisibilityState(newState : VisibilityState){
        captionVisibilityState.value = newState
        currentCaptionVisibilityState = newState
    }

    /**
     * Returns the mutable LiveData itself, so callers can also change its value, and those changes
     * do not reach currentCaptionVisibilityState.
     */
    fun getCaptionVisibilityState(): MutableLiveData<VisibilityState> = captionVisibilityState

    fun updateCurrentSlidePosition(newPosition : Int){
        slideshowManager.updateCurrentSlidePosition(newPosition)
    }


}
