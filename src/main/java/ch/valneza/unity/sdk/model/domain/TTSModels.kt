package ch.valneza.unity.sdk.model.domain

/** Reading speed of the text-to-speech; rate 1.0 is the engine's normal speed. */
enum class TTSSpeed(val rate: Float) {
    SLOW(0.75f),
    NORMAL(1.0f),
    FAST(1.25f),
    VERY_FAST(1.5f)
}

enum class TTSState {
    STATE_STOPPED,
    STATE_PLAYING,
    STATE_PAUSED
}
