// Stand-in for the Piano Composer SDK (io.piano.android:composer), which no registry serves.
package io.piano.android.composer.model

import io.piano.android.composer.model.events.EventType

data class Event<out T : EventType>(
    @JvmField val eventModuleParams: EventModuleParams,
    @JvmField val eventExecutionContext: EventExecutionContext,
    @JvmField val eventData: T
)

data class EventModuleParams(
    @JvmField val moduleId: String,
    @JvmField val moduleName: String
)

data class EventExecutionContext(
    @JvmField val experienceId: String,
    @JvmField val executionId: String,
    @JvmField val trackingId: String
)
