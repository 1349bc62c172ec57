package ch.valneza.disco.domain.analytics

import ch.valneza.disco.domain.analytics.firebase.FirebaseTrackerController
import ch.valneza.unity.di.ActivityScope

/**
 * The app's analytics senders, handed to screens as one dependency: Firebase Analytics and the
 * audience (TDA) tracker.
 */
@ActivityScope
class AnalyticsProvider(
    val firebaseTracker: FirebaseTrackerController,
    val tdaTracker: DiscoTDATracker
)
