package ch.valneza.unitystory.di

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager

/**
 * The story graph's trackers when the app gives none to DaggerUnityStoryComponent.Builder:
 * events are not sent anywhere.
 */
object NoStoryTrackingManager : UnityTrackingManager
