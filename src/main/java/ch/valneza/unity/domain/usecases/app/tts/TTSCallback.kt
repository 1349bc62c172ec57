package ch.valneza.unity.domain.usecases.app.tts

/** Events of the text-to-speech reading. */
interface TTSCallback {
    fun onAudioFocusLoss()
    fun onInitFail()
    fun onInitSuccess()
    fun onError()
    fun onStart()
    fun onStop()
}
