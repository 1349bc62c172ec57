/*
 * Fetches a Piano entitlement token from one of three remote endpoints, picked by the user's
 * status, then decodes it, keeps it in memory and in OIDC preferences, and tells registered
 * listeners whether it changed. loadEntitlement records the parameters and starts a coroutine that
 * picks a URL, fetches the token, parses it and posts a notification to the main thread. The
 * repeat processor is told of each failed fetch and each parsed token, and its callback re-runs
 * the last requested load. The listener list doubles as the lock for the loading flag, and a
 * generation counter stops a stale job from clearing the flag that a newer job set.
 */
package ch.valneza.unity.piano.domain.entitlement

import android.app.Application

import ch.valneza.unity.piano.config.PianoConfigParameters
import ch.valneza.unity.piano.config.PianoTarget
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.data.PianoService
import ch.valneza.unity.piano.data.local.OIDCPreferences
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.misc.JWTUtils
import ch.valneza.unity.piano.misc.PianoObjectToStringConverter
import ch.valneza.unity.piano.model.entitlement.Entitlement
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters
import ch.valneza.unity.piano.model.entitlement.EntitlementRequestParameters

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

class PianoEntitlementController(
    private val oidcLoginController: OIDCLoginController,
    private val pianoService: PianoService,
    private val remoteConfigParametersProvider: PianoRemoteConfigParametersProvider,
    private val objectToStringConverter: PianoObjectToStringConverter,
    private val oidcPreferences: OIDCPreferences,
    private val pianoConfigParameters: PianoConfigParameters,
    private val application: Application
) {

    /**
     * Callbacks get the changed flag of the finished load; the list object is also the monitor
     * that guards isEntitlementLoading.
     */
    private val entitlementLoadingListeners = mutableListOf<(Boolean) -> Unit>()

    private val pianoEntitlementRepeatProcessor = PianoEntitlementRepeatProcessor(application)

    var entitlementString: String? = null
    var entitlement: Entitlement? = null

    private var lastEntitlementLoadingParameters: EntitlementLoadingParameters? = null
    /**
     * Epoch milliseconds of the last successful fetch, 0 until one succeeds, passed with the token
     * to the expiry check.
     */
    private var lastEntitlementSuccessLoadingTime: Long = 0

    private var isEntitlementLoading = false
    private var isEntitlementChanged = false

    private var loadEntitlementJob: Job? = null

    /**
     * Incremented on every new load; notifyListeners compares its captured copy so only the newest
     * load clears the loading flag.
     */
    @Volatile
    private var loadGeneration = 0

    init {
        // Restores the saved token at construction so entitlement is usable before any network
        // call; an empty string means nothing is saved.
        val local = oidcPreferences.entitlement
        if (local.isNotEmpty()) {
            parseEntitlementString(local)
        }
        pianoEntitlementRepeatProcessor.listener = object : PianoEntitlementRepeatProcessorListener { override fun repeatContentLoading() {
            // Re-runs only if a load was requested earlier and none is in flight, reusing the last
            // parameters.
            lastEntitlementLoadingParameters?.let { loadingParameters ->
                if (!isEntitlementLoading) {
                    loadEntitlementDataBaseOnUserStatus(loadingParameters)
                }
            }
        } }
    }

    /**
     * Fills both placeholders of the configured template, e.g. tenant "T" and c1 "abc" turn
     * ".../[tenant]?a=1&c1uid=[c1uid]" into ".../T?a=1&c1uid=abc"; null when the config or its
     * entitlementC1Url is null.
     */
    private fun getC1EntitlementUrl(c1: String): String? {
        return remoteConfigParametersProvider.getCurrentPianoFBConfigInfo()
            ?.entitlementC1Url
            ?.replace("[tenant]", remoteConfigParametersProvider.getPaywallServiceId())
            ?.replace("[c1uid]", c1)
    }

    private fun getGhostEntitlementUrl(): String? {
        return remoteConfigParametersProvider.getCurrentPianoFBConfigInfo()
            ?.entitlementGhostUrl
    }

    /**
     * Same template as the C1 URL but drops the exact "&c1uid=[c1uid]" segment, because this
     * request identifies the user by the bearer token instead.
     */
    private fun getTokenEntitlementUrl(): String? {
        return remoteConfigParametersProvider.getCurrentPianoFBConfigInfo()
            ?.entitlementC1Url
            ?.replace("[tenant]", remoteConfigParametersProvider.getPaywallServiceId())
            ?.replace("&c1uid=[c1uid]", "")
    }

    fun addEntitlementLoadingListener(listener: (Boolean) -> Unit) {
        synchronized(entitlementLoadingListeners) {
            entitlementLoadingListeners.add(listener)
        }
    }

    fun removeEntitlementLoadingListener(listener: (Boolean) -> Unit) {
        synchronized(entitlementLoadingListeners) {
            entitlementLoadingListeners.remove(listener)
        }
    }

    private fun isEntitlementExpired(obj: Entitlement?) = PianoEntitlementUtils.isEntitlementTokenExpired(obj, lastEntitlementSuccessLoadingTime)

    fun isCurrentEntitlementTokenExpired(): Boolean = isEntitlementExpired(entitlement)

    fun isContentIsLoading(): Boolean {
        synchronized(entitlementLoadingListeners) {
            return isEntitlementLoading
        }
    }

    /**
     * Null deviceID and receipt are sent as empty strings, and the store name is fixed to
     * "Google".
     */
    private suspend fun loadAnonymous(url: String, loadingParameters: EntitlementLoadingParameters): String? {
        val entitlementRequestParameters = EntitlementRequestParameters(
            remoteConfigParametersProvider.getPaywallServiceId(),
            loadingParameters.deviceID ?: "",
            loadingParameters.hasSubscription,
            loadingParameters.adFree,
            loadingParameters.epaper,
            "Google",
            loadingParameters.receipt ?: ""
        )
        return pianoService.getAnonymousInAppEntitlements(url, entitlementRequestParameters)
    }

    private suspend fun loadEntitlementData(
        url: String?,
        loadingParameters: EntitlementLoadingParameters? = null
    ): String? {
        // A null URL yields null without notifying the repeat processor; when parameters are given
        // the anonymous call is made, otherwise the logged-in one.
        return if (url != null) {
            try {
                Timber.d("entitlement url $url")
                if (loadingParameters != null) {
                    loadAnonymous(url, loadingParameters)
                } else {
                    loadLoggedIn(url)
                }
            } catch (t: Throwable) {
                // Cancellation is rethrown so a superseded job stops instead of counting as a
                // failure; any other error is reported for a retry and yields null.
                if (t is CancellationException) throw t
                pianoEntitlementRepeatProcessor.onLoadingError()
                Timber.d(t)
                null
            }
        } else {
            null
        }
    }

    private fun loadEntitlementDataBaseOnUserStatus(loadingParameters: EntitlementLoadingParameters) {
        Timber.d("load entitlement $loadingParameters")
        // Only the newest job should write state, and the changed flag is reset so it reflects
        // this load alone.
        loadEntitlementJob?.cancel()
        isEntitlementChanged = false
        loadGeneration++
        loadEntitlementJob = GlobalScope.launch {
            synchronized(entitlementLoadingListeners) {
                isEntitlementLoading = true
            }

            if (!isActive) return@launch

            // Ghost mode applies for the app12 target, for an old mobile subscription when
            // hybrisToAnonymous is on, or when the purchase is explicitly not synchronized; a null
            // value there does not count.
            val isGhostService = (pianoConfigParameters.pianoTarget == PianoTarget.app12)
                    || (loadingParameters.isOldMobileAboSubscription == true
                    && remoteConfigParametersProvider.getCurrentPianoFBConfigInfo()?.hybrisToAnonymous == true)
                    || loadingParameters.isPurchaseSynchronized == false

            // Order of precedence: ghost with subscription "yes", then the ID-token URL, then the
            // C1 URL, else ghost anonymously. E.g. no subscription, no ID token and c1 "abc"
            // selects the C1 URL.
            val entitlementString = if (isGhostService && loadingParameters.hasSubscription == "yes") {
                loadEntitlementData(getGhostEntitlementUrl(), loadingParameters)
            } else if (!oidcLoginController.oidcRefreshToken?.idToken.isNullOrEmpty()) {
                loadEntitlementData(getTokenEntitlementUrl())
            } else if (!loadingParameters.c1.isNullOrEmpty()) {
                loadEntitlementData(getC1EntitlementUrl(loadingParameters.c1))
            } else {
                loadEntitlementData(getGhostEntitlementUrl(), loadingParameters)
            }

            // A job cancelled while fetching leaves the state and the notification to the newer
            // job.
            if (!isActive) return@launch

            // On failure the previous entitlement stays and listeners still run, receiving false
            // because the flag was reset at start.
            if (entitlementString != null) {
                parseEntitlementString(entitlementString)
                lastEntitlementSuccessLoadingTime = System.currentTimeMillis()
            }
            notifyListeners()
        }
    }

    fun loadEntitlement(loadingParameters: EntitlementLoadingParameters) {
        synchronized(entitlementLoadingListeners) {
            // A repeat request with equal parameters while loading is ignored; different
            // parameters or an idle state start a fresh load.
            if (isEntitlementLoading && loadingParameters == lastEntitlementLoadingParameters) return
        }
        lastEntitlementLoadingParameters = loadingParameters
        loadEntitlementDataBaseOnUserStatus(loadingParameters)
    }

    private suspend fun loadLoggedIn(url: String): String? {
        // The Authorization header is sent only while an ID token exists, checked again here
        // because it may change after the URL was chosen.
        return if (oidcLoginController.oidcRefreshToken?.idToken.isNullOrEmpty()) {
            pianoService.getC1EntitlementInfo(url)
        } else {
            pianoService.getC1EntitlementInfoWithAuthToken(url, "Bearer ${oidcLoginController.oidcRefreshToken?.idToken}")
        }
    }

    private fun notifyListeners() {
        // Captured on the loading thread so the main-thread task reports this load's values even
        // if another load starts first.
        val generation = loadGeneration
        val changed = isEntitlementChanged
        GlobalScope.launch(Dispatchers.Main) {
            synchronized(entitlementLoadingListeners) {
                // Cleared on the main thread before callbacks run, unless a newer load has
                // started, so listeners see isContentIsLoading() as false.
                if (generation == loadGeneration) isEntitlementLoading = false
            }
            // Iterating a copy lets a callback add or remove listeners without disturbing the
            // loop.
            val currentList = entitlementLoadingListeners.toList()
            currentList.forEach {
                it(changed)
            }
        }
    }

    private fun parseEntitlementString(entitlementString: String) {
        Timber.d("entitlement string $entitlementString")
        // When decoded returns null, neither the fields nor the saved copy change.
        JWTUtils.decoded(entitlementString)?.also { entitlementJSONString ->
            this.entitlementString = entitlementString

            val previousEntitlement = this.entitlement

            this.entitlement = objectToStringConverter.fromString(
                entitlementJSONString,
                Entitlement::class.java
            )


            // Runs before the token is saved on the next line, so the first token ever stored
            // never counts as changed through differing customVars.
            isEntitlementChanged = isEntitlementExpired(previousEntitlement) ||
                    (oidcPreferences.entitlement.isNotEmpty() && entitlement != null &&
                            previousEntitlement?.customVars != entitlement?.customVars)

            oidcPreferences.entitlement = entitlementString


            entitlement?.let {
                // Called for every parsed token, including the one restored in init, before the
                // repeat listener is attached.
                pianoEntitlementRepeatProcessor.onLoadingSuccess(it.expiresIn)
            }
        }
        Timber.d("entitlement data $entitlement")
    }

    /**
     * Does not cancel a running load or reset the timestamp, so a fetch already in flight can
     * store a token again.
     */
    fun clearEntitlement() {
        entitlement = null
        entitlementString = null
        oidcPreferences.entitlement = ""
    }

}
