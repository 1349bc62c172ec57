/*
 * Two states only, VISIBLE and GONE, with no third value between them.
 */
package ch.valneza.unity.sdk.model.data

enum class VisibilityState {
    VISIBLE,
    GONE
}
