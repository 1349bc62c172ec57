/*
 * Exposes text-to-speech playback state and speed as LiveData for the UI and drives a TTSManager
 * from user clicks. The constructor seeds the state as stopped, loads the saved speed and
 * registers a callback, so manager events feed back into the state. Clicks move through a stopped,
 * playing and paused cycle, but the playing state is only set when the manager reports onStart.
 * setTTSArticle must be called first, because start and resume read the stored article.
 */
package ch.valneza.unitystory.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.valneza.unity.domain.usecases.app.tts.TTSCallback
import ch.valneza.unity.domain.usecases.app.tts.TTSManager
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.TTSSpeed
import ch.valneza.unity.sdk.model.domain.TTSState

class TTSViewModel(private val ttsManager: TTSManager) : ViewModel() {

    private val _ttsState = MutableLiveData<TTSState>()
    val ttsState: LiveData<TTSState>
        get() = _ttsState

    private val _ttsSpeed = MutableLiveData<TTSSpeed>()
    val ttsSpeed: LiveData<TTSSpeed>
        get() = _ttsSpeed

    /**
     * Set only by setTTSArticle; until then start and resume receive null.
     */
    private var ttsArticle: UnityArticle? = null

    init {
        _ttsState.value = TTSState.STATE_STOPPED
        _ttsSpeed.value = ttsManager.getTTSSpeedPreference()
        setTTSCallback()
    }

    override fun onCleared() {
        super.onCleared()
        shutDownTTS()
    }

    /**
     * Manager events feed back into state here: focus loss pauses, while errors and stops reset to
     * stopped.
     */
    private fun setTTSCallback() {
        ttsManager.setTTSCallback(object : TTSCallback {
            override fun onAudioFocusLoss() {
                pauseTTS()
            }

            override fun onInitFail() {
            }

            override fun onInitSuccess() {
            }

            override fun onError() {
                stopTTS()
            }

            override fun onStart() {
                // postValue lets this run from any thread, but the value is applied later, so a
                // click just before it lands still sees the old state.
                _ttsState.postValue(TTSState.STATE_PLAYING)
            }

            override fun onStop() {
                stopTTS()
            }
        })
    }

    fun pauseTTS() {
        // Does nothing when the manager is not playing, so the state never shows paused while
        // playback is stopped.
        if (ttsManager.isPlaying()) {
            _ttsState.postValue(TTSState.STATE_PAUSED)
            ttsManager.pauseTTS()
        }
    }

    private fun startTTS() {
        ttsManager.startTTS(ttsArticle)
    }

    private fun continueTTS() {
        ttsManager.resumeTTS(ttsArticle)
    }

    fun refreshTTSStateSubscribers() {
        // Assigning the current value again makes LiveData dispatch it once more to active
        // observers, even though it has not changed.
        _ttsState.value = _ttsState.value
    }

    fun setTTSArticle(article: UnityArticle) {
        ttsArticle = article
        ttsManager.initTTS()
    }

    fun shutDownTTS() {
        ttsManager.shutdown()
        _ttsState.postValue(TTSState.STATE_STOPPED)
    }

    fun stopTTS() {
        _ttsState.postValue(TTSState.STATE_STOPPED)
        ttsManager.stopTTS()
    }

    fun ttsClick(shouldPauseIfNeeded: Boolean = true) {
        when (_ttsState.value) {
            TTSState.STATE_STOPPED -> {
                // The state stays stopped until the onStart callback posts playing.
                startTTS()
            }
            TTSState.STATE_PLAYING -> {
                if (shouldPauseIfNeeded) {
                    pauseTTS()
                } else {
                    stopTTS()
                }
            }
            TTSState.STATE_PAUSED -> {
                continueTTS()
            }
            null -> {}
        }
    }

    fun ttsSpeedClick() {
        // Cycles NORMAL to FAST to VERY_FAST to SLOW and back; SLOW or a missing value falls to
        // the else branch and becomes NORMAL.
        val newTTSSpeed = when (_ttsSpeed.value) {
            TTSSpeed.NORMAL -> TTSSpeed.FAST
            TTSSpeed.FAST -> TTSSpeed.VERY_FAST
            TTSSpeed.VERY_FAST -> TTSSpeed.SLOW
            else -> TTSSpeed.NORMAL
        }
        _ttsSpeed.value = newTTSSpeed
        ttsManager.updateSpeed(newTTSSpeed)
        // Pausing and then resuming with the stored article makes the new speed apply to playback
        // in progress.
        ttsManager.pauseTTS()
        ttsManager.resumeTTS(ttsArticle)
    }
}
