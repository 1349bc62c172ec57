package ch.valneza.unity.push.data.model

/**
 * The push library configuration (remote config key "push_library"). Urls may hold placeholders
 * such as ((app_deviceToken)) and ((group_name)).
 */
data class PushConfig(
    val urlsAndroid: PushUrls = PushUrls(),
    val singleSubscription: String = "",
    val singleUnSubscription: String = ""
)

data class PushUrls(
    val receiveManager: String = "",
    val apnsSettingsUrl: String? = null,
    val groupList: String = "",
    val subscribeTo: String = ""
)
