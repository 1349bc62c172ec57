// Stand-in for the Piano Composer SDK (io.piano.android:composer), which no registry serves.
package io.piano.android.composer.model

import java.util.Collections

class ExperienceRequest private constructor(
    val isDebug: Boolean,
    val customVariables: Map<String, String>,
    val url: String?,
    val referer: String?,
    val tags: List<String>
) {
    class Builder {
        private var debug: Boolean = false
        private val customVariables: MutableMap<String, String> = mutableMapOf()
        private var url: String? = null
        private var referer: String? = null
        private val tags: MutableList<String> = mutableListOf()

        fun debug(debug: Boolean) = apply { this.debug = debug }

        fun customVariables(customVariables: Map<String, String>) =
            apply { this.customVariables.putAll(customVariables) }

        fun url(url: String?) = apply { this.url = url }

        fun referer(referer: String?) = apply { this.referer = referer }

        fun tags(tags: Collection<String>) = apply { this.tags.addAll(tags) }

        fun build(): ExperienceRequest = ExperienceRequest(
            debug,
            Collections.unmodifiableMap(customVariables),
            url,
            referer,
            Collections.unmodifiableList(tags)
        )
    }
}
