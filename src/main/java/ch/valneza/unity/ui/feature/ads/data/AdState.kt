package ch.valneza.unity.ui.feature.ads.data

/**
 * Where an ad waterfall stands.
 */
sealed class AdState {
    object None : AdState()
    class Loading(val adType: AdType) : AdState()
    object Ready : AdState()
}
