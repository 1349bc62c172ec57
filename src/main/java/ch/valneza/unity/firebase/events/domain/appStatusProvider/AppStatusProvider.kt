package ch.valneza.unity.firebase.events.domain.appStatusProvider

import javax.inject.Inject

/** The app's status for in-app messages; the activity graph provides it and no caller uses a member of it. */
class AppStatusProvider @Inject constructor()
