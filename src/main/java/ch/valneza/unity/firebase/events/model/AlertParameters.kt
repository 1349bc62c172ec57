package ch.valneza.unity.firebase.events.model

/**
 * This object is used to determine whether the Alert dialog should be displayed to the user.
 *
 * @property displayedCount represent the number of times the alert was displayed;
 * @property lastDisplayedTimestamp represent the alert last displayed timestamp;
 */
class AlertParameters(
    var displayedCount: Int = 0,
    var lastDisplayedTimestamp: Long = 0)
