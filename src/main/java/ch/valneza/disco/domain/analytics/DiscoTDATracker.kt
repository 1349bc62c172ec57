package ch.valneza.disco.domain.analytics

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager

/**
 * The app's access to the audience (TDA) tracker: screens send their TDA events through
 * unityBrivetroManager.
 */
@ActivityScope
class DiscoTDATracker(
    val unityBrivetroManager: UnityBrivetroManager
)
