package ch.valneza.unity.location.domain

import javax.inject.Inject

/** Finds the device's location; the activity graph provides it and no caller uses a member of it. */
class LocationFinder @Inject constructor()
