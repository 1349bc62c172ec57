package ch.valneza.unity.firebase.events.model

/**
 * A message the back office sends through the remote config: its key and what to show.
 */
data class FirebaseKeyMessageObject(
    val key: String,
    val firebaseConfigMessage: FirebaseConfigMessage
)

/**
 * What a config message asks for. type picks a special flow ("board_notifications",
 * "board_location", "firebase_in_app_event", "board_review"); otherwise appUpdate "1" starts the
 * in-app update (blocking "1": it cannot be skipped) and anything else is a plain alert with
 * title, text and buttons. negativeButton "1" or empty shows Cancel. minAndroidAPI is the lowest
 * Android API level the message is for.
 */
data class FirebaseConfigMessage(
    val type: String? = null,
    val minAndroidAPI: Int? = null,
    val title: String? = null,
    val text: String? = null,
    val buttonLabel: String? = null,
    val buttonCustomUrl: String? = null,
    val negativeButton: String? = null,
    val blocking: String? = null,
    val appUpdate: String? = null,
    val firebaseInAppTrigger: String = ""
)
