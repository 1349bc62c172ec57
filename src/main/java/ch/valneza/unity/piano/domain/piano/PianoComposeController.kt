/*
 * Requests Piano Composer experiences for a set of tags and hands any ShowTemplate event to the
 * caller's callback. executeWithTags creates the Composer on demand. It then waits for an
 * in-flight entitlement load, or forces a fresh load when the token-always-refresh check passes,
 * before requestComposer builds the request. The request carries the entitlement's custom
 * variables plus a dark-mode flag. The entitlement listener registered by
 * postponeExecuteWithTagsEvent is what resumes the flow once loading ends.
 */
package ch.valneza.unity.piano.domain.piano

import android.content.Context

import ch.valneza.unity.piano.api.PianoAppStatusListener
import ch.valneza.unity.piano.config.PianoApiType
import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.misc.TokenAlwaysRefreshUtils
import ch.valneza.unity.piano.model.composer.PianoPurchaseTrackingModel
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters

import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ExperienceExecute

import io.piano.android.composer.Composer
import io.piano.android.composer.ComposerException
import io.piano.android.composer.listeners.EventTypeListener
import io.piano.android.composer.listeners.ExperienceExecuteListener
import io.piano.android.composer.listeners.MeterListener
import io.piano.android.composer.listeners.NonSiteListener
import io.piano.android.composer.listeners.ShowTemplateListener
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.Meter
import io.piano.android.composer.model.events.ShowTemplate

import java.util.Collections

import timber.log.Timber

class PianoComposeController(
    private val context: Context,
    private val remoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val pianoConfigParameters: PianoConfigParameters,
    private val pianoEntitlementController: PianoEntitlementController,
    private val pianoEventsLogger: PianoEventsLogger,
    private val pianoPurchaseTracker: PianoPurchaseTracker,
    private val pianoAppStatusListener: PianoAppStatusListener
) {

    /**
     * Stays null until tryInit finds an aid in remote config, and executeWithTags retries tryInit
     * on each call while it is null.
     */
    private var composer: Composer? = null

    init {
        tryInit()
    }

    /**
     * Passes all inputs to the util as strings. hasEmailVerified is empty when there is no
     * entitlement or the variable is missing. isUserPremium is "true" only when tags contain
     * "premium", so tags ["news"] or null tags give "false". Any throwable from the util yields
     * false, so the request goes ahead without a forced reload.
     */
    private fun checkTokenAlwaysRefreshStatus(tags: List<String>? = null): Boolean {
        val hasEmailVerified = pianoEntitlementController.entitlement?.customVars?.get("hasEmailVerified") ?: ""
        val isUserPremium = (tags?.contains("premium") == true).toString()
        Timber.d("premium to string " + (tags?.contains("premium") == true).toString())
        val tokenAlwaysRefreshStatus = remoteConfigParametersProvider.getTokenAlwaysRefreshStatus()
        Timber.d("check status to string $tokenAlwaysRefreshStatus $hasEmailVerified $isUserPremium")
        return try {
            TokenAlwaysRefreshUtils.checkTokenAlwaysRefreshStatus(
                tokenAlwaysRefreshStatus,
                hasEmailVerified,
                isUserPremium
            )
        } catch (t: Throwable) {
            false.apply {
                Timber.e(t)
            }
        }
    }

    /**
     * With the default true, completion re-enters executeWithTags and re-runs every check. With
     * false, it goes straight to requestComposer, so after a forced reload the token check is not
     * evaluated again and cannot trigger another reload.
     */
    private fun postponeExecuteWithTagsEvent(
        tags: List<String>?,
        loadingParameters: EntitlementLoadingParameters,
        callback: (Event<ShowTemplate>) -> Unit,
        isWithTokenRefreshConditionCheck: Boolean = true
    ) {
        // An object expression is used instead of a lambda so that `this` below refers to the
        // listener itself.
        pianoEntitlementController.addEntitlementLoadingListener(object : Function1<Boolean, Unit> {
            override fun invoke(p1: Boolean) {
                if (isWithTokenRefreshConditionCheck) executeWithTags(tags, loadingParameters, callback)
                else requestComposer(tags, callback)
                // The listener deregisters itself after its first call, making it one-shot,
                // whatever Boolean the load reports.
                pianoEntitlementController.removeEntitlementLoadingListener(this)
            }
        })
    }

    private fun provideListeners(callback: (Event<ShowTemplate>) -> Unit): List<EventTypeListener<out EventType>> {
        return listOf(
            ExperienceExecuteListener { handleEventData(it) },
            MeterListener { logMeterListener(it) },
            ShowTemplateListener { onShowTemplateEvent(this, it, callback) },
            NonSiteListener { logNoSiteListener(it) }
        )
    }

    private fun handleEventData(eventData: Event<ExperienceExecute>) {
        eventData.eventData
    }

    private fun logMeterListener(eventData: Event<Meter>) {
        Timber.d("meter listener " + eventData.eventData.toString())
    }

    /**
     * The ShowTemplate listener passes this controller explicitly. Overlays are suppressed only
     * when remote config exists and disableOverlays is true; a missing config lets the event
     * through. The overlay-shown event is logged only after the callback has run.
     */
    private fun onShowTemplateEvent(
        controller: PianoComposeController,
        event: Event<ShowTemplate>,
        callback: (Event<ShowTemplate>) -> Unit,
    ) {
        val isPianoOverlaysDisabled = controller.remoteConfigParametersProvider.getCurrentPianoFBConfigInfo()
            ?.disableOverlays == true
        if (isPianoOverlaysDisabled) {
            Timber.d("ShowTemplate ignore event $event")
            return
        }
        Timber.d("ShowTemplate listener $event")
        callback.invoke(event)
        controller.pianoEventsLogger.onPianoOverlayShown(
            event.eventData.templateId
        )
    }

    private fun logNoSiteListener(eventData: Event<EventType>) {
        Timber.d("no site listener " + eventData.eventModuleParams)
    }

    /**
     * customVars stays empty when the entitlement or its customVars is null, and hasDarkMode is
     * then not sent either. For example, entitlement vars {a="1"} with dark mode on give {a="1",
     * hasDarkMode="true"}.
     */
    private fun requestComposer(tags: List<String>?, callback: (Event<ShowTemplate>) -> Unit) {
        var customVars: MutableMap<String, String> = mutableMapOf()
        val mutableTags: MutableList<String> = mutableListOf()
        tags?.let { mutableTags.addAll(it) }
        val hasDarkMode = pianoAppStatusListener.isDarkModeEnabled().toString()
        val customVarsNew: MutableMap<String, String> = mutableMapOf()
        pianoEntitlementController.entitlement?.customVars?.let { variables ->
            Timber.d("entitlement mutable map ${variables.toMutableMap()}")
            customVarsNew.putAll(variables)
            customVarsNew["hasDarkMode"] = hasDarkMode
            customVars = customVarsNew.toMutableMap()
        }
        val referrer =
            remoteConfigParametersProvider.pianoFBConfig?.referrer

        // With no composer nothing is requested and the callback never fires; SDK failures only
        // reach logComposerError.
        composer?.getExperience(
            ExperienceRequest.Builder()
                .debug(false)
                .customVariables(Collections.unmodifiableMap(customVars))
                .referer(referrer)
                .tags(Collections.unmodifiableList(mutableTags))
                .build(),
            provideListeners(callback)
        ) { logComposerError(it) }
    }

    private fun logComposerError(ex: ComposerException) {
        Timber.d("composer error $ex")
    }

    /**
     * A null model is ignored.
     */
    fun trackPurchase(model: PianoPurchaseTrackingModel? = null) {
        model?.let {
            pianoPurchaseTracker.trackPurchase(model)
        }
    }

    /**
     * Without an aid nothing is initialised and composer remains null. Only PianoApiType.sandbox
     * selects the sandbox endpoint; every other value uses production.
     */
    private fun tryInit() {
        val aid = remoteConfigParametersProvider.getAid()
        if (aid != null) {
            val endpoint = when (pianoConfigParameters.pianoApiType) {
                PianoApiType.sandbox -> Composer.Endpoint.SANDBOX
                else -> Composer.Endpoint.PRODUCTION
            }
            // The SDK's shared provider is created once and then reused
            Composer.init(context, aid, endpoint)
            composer = Composer.getInstance()
        }
    }

    /**
     * The checks run in a fixed order: composer availability, then any entitlement load already in
     * progress, then the token-refresh condition, and only then the request. This lets the request
     * read custom variables from a finished entitlement. loadingParameters is used only when a
     * reload is forced.
     */
    fun executeWithTags(
        tags: List<String>? = null,
        loadingParameters: EntitlementLoadingParameters,
        callback: (Event<ShowTemplate>) -> Unit
    ) {
        if (composer == null) {
            tryInit()
            if (composer == null) {
                return
            }
        }
        if (pianoEntitlementController.isContentIsLoading()) {
            postponeExecuteWithTagsEvent(tags, loadingParameters, callback)
            return
        }

        if (checkTokenAlwaysRefreshStatus(tags)) {
            // The listener is registered before loadEntitlement is called, so a completion
            // reported during that call still resumes the request.
            postponeExecuteWithTagsEvent(tags, loadingParameters, callback, false)
            pianoEntitlementController.loadEntitlement(
                loadingParameters
            )
            return
        }
        requestComposer(tags, callback)
    }

}
