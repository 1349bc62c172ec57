// Stand-in for the Piano Composer SDK (io.piano.android:composer), which no registry serves.
package io.piano.android.composer.model.events

abstract class EventType

data class ExperienceExecute(val userId: String?) : EventType()

data class Meter(
    val meterName: String,
    val views: Int,
    val viewsLeft: Int,
    val maxViews: Int,
    val totalViews: Int
) : EventType()

object NonSite : EventType()

data class ShowTemplate(
    val templateId: String,
    val templateVariantId: String?,
    val containerSelector: String?,
    val showCloseButton: Boolean,
    val url: String? = null
) : EventType()
