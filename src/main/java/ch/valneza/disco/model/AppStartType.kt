package ch.valneza.disco.model

/**
 * How the app came to the foreground, sent as the label of the app_open event (for example
 * "app_start_push"). A push start carries the push that opened the app in pushPayload.
 */
enum class AppStartType(val title: String) {
    APP_START_NORMAL("app_start_normal"),
    APP_RESUME_BACKGROUND("app_resume_background"),
    APP_START_PUSH("app_start_push"),
    APP_RESUME_PUSH("app_resume_push"),
    APP_START_CUSTOM_URL("app_start_custom_url"),
    APP_RESUME_CUSTOM_URL("app_resume_custom_url");

    var pushPayload: PushPayload? = null
}
