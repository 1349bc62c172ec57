// Stand-in for the Piano Composer SDK (io.piano.android:composer), which no registry serves.
// Only the members the app calls. An experience request goes to the Composer server of the
// endpoint (the setting -Dpiano.composer.host points both endpoints at this machine's stub
// server); the events it answers reach the listeners that can process them, on the main thread.
package io.piano.android.composer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.piano.android.composer.listeners.EventTypeListener
import io.piano.android.composer.listeners.ExceptionListener
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.EventExecutionContext
import io.piano.android.composer.model.EventModuleParams
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.ExperienceExecute
import io.piano.android.composer.model.events.Meter
import io.piano.android.composer.model.events.NonSite
import io.piano.android.composer.model.events.ShowTemplate
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class Composer internal constructor(
    val aid: String,
    val endpoint: Endpoint
) {
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getExperience(
        request: ExperienceRequest,
        eventTypeListeners: Collection<EventTypeListener<out EventType>>,
        exceptionListener: ExceptionListener
    ) {
        val body = JsonObject().apply {
            addProperty("aid", aid)
            add("tags", gson.toJsonTree(request.tags))
            add("customVariables", gson.toJsonTree(request.customVariables))
            addProperty("url", request.url)
            addProperty("referer", request.referer)
        }
        executor.execute {
            try {
                val answer = post("/xbuilder/experience/load", body)
                val events = answer.getAsJsonArray("events").map { toEvent(it.asJsonObject) }
                mainHandler.post {
                    events.forEach { event ->
                        eventTypeListeners.filter { it.canProcess(event) }.forEach {
                            @Suppress("UNCHECKED_CAST")
                            (it as EventTypeListener<EventType>).onExecuted(event)
                        }
                    }
                }
            } catch (e: Exception) {
                mainHandler.post { exceptionListener.onException(ComposerException(e)) }
            }
        }
    }

    fun trackCloseEvent(trackingId: String) {
        val body = JsonObject().apply { addProperty("trackingId", trackingId) }
        executor.execute {
            try {
                post("/api/v3/conversion/log/close", body)
            } catch (e: Exception) {
                // Like the SDK, a failed tracking call is dropped.
            }
        }
    }

    private fun post(path: String, body: JsonObject): JsonObject {
        val connection = URL(endpoint.composerHost + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            if (connection.responseCode != 200) throw ComposerException("HTTP " + connection.responseCode)
            return connection.inputStream.reader().use { gson.fromJson(it, JsonObject::class.java) }
        } finally {
            connection.disconnect()
        }
    }

    private fun toEvent(json: JsonObject): Event<EventType> {
        fun text(name: String) = json.get(name)?.takeUnless { it.isJsonNull }?.asString
        fun number(name: String) = json.get(name)?.asInt ?: 0
        // Any eventType other than showTemplate, meterActive, meterExpired or nonSite becomes an
        // ExperienceExecute in this stub, and containerSelector is always null, whereas the SDK
        // maps further server events such as user segment and show login to types of their own and
        // reads the container selector from the answer.
        val data: EventType = when (text("eventType")) {
            "showTemplate" -> ShowTemplate(text("templateId").orEmpty(), text("templateVariantId"), null,
                json.get("showCloseButton")?.asBoolean ?: true, text("url"))
            "meterActive", "meterExpired" -> Meter(text("meterName").orEmpty(), number("views"),
                number("viewsLeft"), number("maxViews"), number("totalViews"))
            "nonSite" -> NonSite
            else -> ExperienceExecute(text("userId"))
        }
        return Event(
            EventModuleParams(text("moduleId").orEmpty(), text("moduleName").orEmpty()),
            EventExecutionContext(text("experienceId").orEmpty(), text("executionId").orEmpty(), text("trackingId").orEmpty()),
            data
        )
    }

    class Endpoint(val composerHost: String, val apiHost: String) {
        companion object {
            private fun host(default: String) = System.getProperty("piano.composer.host") ?: default

            @JvmField
            val SANDBOX = Endpoint(host("https://c2-sandbox.piano.io"), "https://sandbox.piano.io")

            @JvmField
            val PRODUCTION = Endpoint(host("https://c2.piano.io"), "https://buy.piano.io")
        }
    }

    companion object {
        private val gson = Gson()
        private val lock = Any()
        private var instance: Composer? = null

        /** Like the SDK, only the first call creates the instance. */
        @JvmStatic
        fun init(context: Context, aid: String, endpoint: Endpoint = Endpoint.PRODUCTION) {
            synchronized(lock) {
                if (instance == null) {
                    instance = Composer(aid, endpoint)
                }
            }
        }

        @JvmStatic
        fun getInstance(): Composer = instance
            ?: throw IllegalStateException("Piano Composer SDK is not initialized! Make sure that you initialize it")
    }
}
