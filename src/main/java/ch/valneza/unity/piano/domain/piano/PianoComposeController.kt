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

import g.d.a.b.h.b_2
import g.d.a.b.h.d.c_2

import io.piano.android.composer.Composer
import io.piano.android.composer.ComposerException
import io.piano.android.composer.model.events.Meter
import io.piano.android.composer.model.events.ShowTemplate

import java.util.Collections

import q.a.a

internal class PianoComposeController(
    private val context: Context,
    private val remoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val pianoConfigParameters: PianoConfigParameters,
    private val pianoEntitlementController: PianoEntitlementController,
    private val pianoEventsLogger: PianoEventsLogger,
    private val pianoPurchaseTracker: PianoPurchaseTracker,
    private val pianoAppStatusListener: PianoAppStatusListener
) {

    private var composer: Composer? = null

    init {
        tryInit()
    }

    /**
     * Returns false when the check throws, so a failing check falls through to a plain composer
     * request. Null tags give "false", and a missing hasEmailVerified var is passed as "".
     */
    private fun checkTokenAlwaysRefreshStatus(tags: List<String>? = null): Boolean {
        val hasEmailVerified = pianoEntitlementController.entitlement?.customVars?.get("hasEmailVerified") ?: ""
        val isUserPremium = (tags?.contains("premium") == true).toString()
        a.d.a("premium to string " + (tags?.contains("premium") == true).toString())
        val tokenAlwaysRefreshStatus = remoteConfigParametersProvider.getTokenAlwaysRefreshStatus()
        a.d.a("check status to string $tokenAlwaysRefreshStatus $hasEmailVerified $isUserPremium")
        return try {
            TokenAlwaysRefreshUtils.checkTokenAlwaysRefreshStatus(
                tokenAlwaysRefreshStatus,
                hasEmailVerified,
                isUserPremium
            )
        } catch (t: Throwable) {
            false.apply {
                a.d.d(t)
            }
        }
    }

    /**
     * One-shot deferral: the listener removes itself after its first call and ignores the Boolean
     * it receives.
     */
    private fun postponeExecuteWithTagsEvent(
        tags: List<String>?,
        loadingParameters: EntitlementLoadingParameters,
        callback: (b_2<ShowTemplate>) -> Unit,
        isWithTokenRefreshConditionCheck: Boolean = true
    ) {
        pianoEntitlementController.addEntitlementLoadingListener(object : Function1<Boolean, Unit> {
            override fun invoke(p1: Boolean) {
                // After a reload triggered by the token-refresh check, the check is skipped (flag
                // false). Rerunning it could postpone and reload again indefinitely while it stays
                // true.
                if (isWithTokenRefreshConditionCheck) executeWithTags(tags, loadingParameters, callback)
                else requestComposer(tags, callback)
                pianoEntitlementController.removeEntitlementLoadingListener(this)
            }
        })
    }

    private fun provideListeners(callback: (b_2<ShowTemplate>) -> Unit): List<g.d.a.b.g.a<out g.d.a.b.h.d.a>> {
        return listOf(
            g.d.a.b.g.a<c_2> { handleEventData(it) },
            g.d.a.b.g.a<Meter> { logMeterListener(it) },
            g.d.a.b.g.a<ShowTemplate> { onShowTemplateEvent(this, it, callback) },
            g.d.a.b.g.a<g.d.a.b.h.d.a> { logNoSiteListener(it) }
        )
    }

    private fun handleEventData(eventData: b_2<c_2>) {
        eventData.c
    }

    private fun logMeterListener(eventData: b_2<Meter>) {
        a.d.a("meter listener " + eventData.c.toString())
    }

    private fun onShowTemplateEvent(
        controller: PianoComposeController,
        event: b_2<ShowTemplate>,
        callback: (b_2<ShowTemplate>) -> Unit,
    ) {
        // A missing config or a null disableOverlays counts as enabled. When disabled, the
        // callback never runs and no overlay-shown event is logged.
        val isPianoOverlaysDisabled = controller.remoteConfigParametersProvider.getCurrentPianoFBConfigInfo()
            ?.disableOverlays == true
        if (isPianoOverlaysDisabled) {
            a.d.a("ShowTemplate ignore event $event")
            return
        }
        a.d.a("ShowTemplate listener $event")
        callback.invoke(event)
        controller.pianoEventsLogger.onPianoOverlayShown(
            event.c.templateId
        )
    }

    private fun logNoSiteListener(eventData: b_2<g.d.a.b.h.d.a>) {
        a.d.a("no site listener " + eventData.a_4)
    }

    private fun requestComposer(tags: List<String>?, callback: (b_2<ShowTemplate>) -> Unit) {
        // Stays empty unless the entitlement has customVars. hasDarkMode is only added in that
        // case.
        var customVars: MutableMap<String, String> = mutableMapOf()
        val mutableTags: MutableList<String> = mutableListOf()
        tags?.let { mutableTags.addAll(it) }
        val hasDarkMode = pianoAppStatusListener.isDarkModeEnabled().toString()
        val customVarsNew: MutableMap<String, String> = mutableMapOf()
        pianoEntitlementController.entitlement?.customVars?.let { variables ->
            a.d.a("entitlement mutable map ${variables.toMutableMap()}")
            // Copying keeps the entitlement's own map unmodified. Example: {"x"="1"} with dark
            // mode on becomes {"x"="1", "hasDarkMode"="true"}.
            customVarsNew.putAll(variables)
            customVarsNew["hasDarkMode"] = hasDarkMode
            customVars = customVarsNew.toMutableMap()
        }
        val referrer =
            remoteConfigParametersProvider.pianoFBConfig?.referrer

        // With no composer, nothing is requested and the callback never runs.
        composer?.getExperience(
            g.d.a.b.h.c_2(
                false,
                Collections.unmodifiableMap(customVars),
                null,
                referrer,
                Collections.unmodifiableList(mutableTags),
                null,
                null,
                null,
                null,
                null,
                null,
                null
            ),
            provideListeners(callback)
        ) { logComposerError(it) }
    }

    private fun logComposerError(ex: ComposerException) {
        a.d.a("composer error $ex")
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
     * A null aid leaves composer null. executeWithTags retries this on each call.
     */
    private fun tryInit() {
        val aid = remoteConfigParametersProvider.getAid()
        if (aid != null) {
            // Only sandbox selects the first endpoint; every other API type uses the second.
            val endpoint = when (pianoConfigParameters.getPianoApiType()) {
                PianoApiType.sandbox -> Composer.a.a
                else -> Composer.a.b
            }
            // The SDK's shared provider is created once and then reused
            if (g.d.a.b.b_2.a_4 == null) {
                synchronized(g.d.a.b.b_2.b) {
                    if (g.d.a.b.b_2.a_4 == null) {
                        g.d.a.b.b_2.a_4 = g.d.a.b.b_2(context, aid, endpoint, null)
                    }
                }
            }
            val provider = g.d.a.b.b_2.a_4
                ?: throw IllegalStateException("Piano Composer SDK is not initialized! Make sure that you initialize it")
            composer = provider.h
        }
    }

    /**
     * Order matters: initialise first, then wait for any entitlement load in progress, then
     * refresh the token if required, and only then request.
     */
    fun executeWithTags(
        tags: List<String>? = null,
        loadingParameters: EntitlementLoadingParameters,
        callback: (b_2<ShowTemplate>) -> Unit
    ) {
        if (composer == null) {
            tryInit()
            if (composer == null) {
                return
            }
        }
        // Deferred calls rerun this whole method once loading finishes, including the refresh
        // check.
        if (pianoEntitlementController.isContentIsLoading) {
            postponeExecuteWithTagsEvent(tags, loadingParameters, callback)
            return
        }

        if (checkTokenAlwaysRefreshStatus(tags)) {
            // The listener is added before loading starts, so a completion reported during
            // loadEntitlement is not missed.
            postponeExecuteWithTagsEvent(tags, loadingParameters, callback, false)
            pianoEntitlementController.loadEntitlement(
                loadingParameters
            )
            return
        }
        requestComposer(tags, callback)
    }

}
