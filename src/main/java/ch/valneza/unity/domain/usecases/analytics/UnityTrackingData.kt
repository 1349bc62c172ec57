package ch.valneza.unity.domain.usecases.analytics

/** A tracking event given by name and its parameters (e.g. reader pictures uploads). */
data class UnityTrackingData(
    val name: String? = null,
    val params: Map<String, String> = emptyMap()
)
