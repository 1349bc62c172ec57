package ch.valneza.unity.ui.base.config

/**
 * The family of apps a target belongs to; the feed, story and ad code branch on it.
 */
enum class UnityTenantsGroup {
    PROMETHEUS,
    DISCO,
    TWELVE_APP
}
