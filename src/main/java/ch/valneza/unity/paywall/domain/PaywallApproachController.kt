/*
 * Gathers the paywall operations a screen needs behind one activity-scoped object. Tracking calls
 * go to PaywallTrackingInteractor. Logout goes to PaywallRepository and then clears the stored
 * session in PaywallUtils. Device tracking and session validation first ask PaywallSystemManager
 * whether C1 validation is enabled. The private isNativeLogin flag chooses between the native and
 * web variants of the login WebViewClient and of logout. The class keeps no state of its own
 * beyond its injected collaborators.
 */
package ch.valneza.unity.paywall.domain

import android.webkit.WebViewClient

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.analytics.BaseStatisticsManager
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.misc.helpers.Strings
import ch.valneza.unity.disco.base.misc.helpers.UniversalCallback
import ch.valneza.unity.disco.base.model.PaywallFeed
import ch.valneza.unity.paywall.data.PaywallRepository
import ch.valneza.unity.paywall.domain.interactors.DeviceTrackingInteractor
import ch.valneza.unity.paywall.domain.interactors.PaywallTrackingInteractor
import ch.valneza.unity.paywall.domain.interactors.PaywallValidateSessionInteractor
import ch.valneza.unity.paywall.model.TrackResult
import ch.valneza.unity.paywall.model.paywall.PaywallTrackingModel
import ch.valneza.unity.paywall.ui.LoginFragment
import ch.valneza.unity.paywall.ui.LoginFragmentListener
import ch.valneza.unity.paywall.ui.webview.LoginNativeWebViewClient
import ch.valneza.unity.paywall.ui.webview.LoginWebViewClient
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitysdk.data.repository.util.Resource.Status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import retrofit2.HttpException

import timber.log.Timber

@ActivityScope
class PaywallApproachController(
    private val paywallUtils: PaywallUtils,
    private val deviceTrackingInteractor: DeviceTrackingInteractor,
    private val paywallValidateSessionInteractor: PaywallValidateSessionInteractor,
    private val paywallRepository: PaywallRepository,
    private val baseStatisticsManager: BaseStatisticsManager,
    private val paywallTrackingInteractor: PaywallTrackingInteractor,
    private val paywallSystemManager: PaywallSystemManager,
    private val userAccountConfigProvider: UserAccountConfigProvider
) {

    suspend fun trackCategory(contentId: String?, channel: String?): Flow<Resource<TrackResult>> {
        return paywallTrackingInteractor.trackCategory(contentId, channel)
    }

    suspend fun trackEvent(paywallEvent: PaywallTrackingModel?): Flow<Resource<TrackResult>> {
        return paywallTrackingInteractor.trackEvent(paywallEvent)
    }

    suspend fun trackFeed(model: PaywallTrackingModel?): Flow<Resource<TrackResult>> {
        return paywallTrackingInteractor.trackStory(model)
    }

    suspend fun trackGetAdFree(): Flow<Resource<TrackResult>> {
        // Sends only the "get_adfree" field, with empty strings for the other three, through the
        // same story tracking path that trackFeed uses.
        return paywallTrackingInteractor.trackStory(PaywallTrackingModel("", "", "", "get_adfree"))
    }

    /**
     * Both client types receive identical arguments, so isAboOverlay and isRegistration reach
     * whichever login page handler is built.
     */
    fun getWebViewClient(
        fragment: LoginFragment,
        feed: PaywallFeed?,
        listener: LoginFragmentListener?,
        isAboOverlay: Boolean,
        isRegistration: Boolean,
    ): WebViewClient = if(isNativeLogin) {
        LoginNativeWebViewClient(
            fragment, feed, listener,
            baseStatisticsManager, paywallUtils, userAccountConfigProvider, isAboOverlay, isRegistration
        )
    } else {
        LoginWebViewClient(
            fragment, feed, listener,
            baseStatisticsManager, paywallUtils, userAccountConfigProvider, isAboOverlay, isRegistration
        )
    }

    /**
     * The native branch makes no server call and emits a single success holding an empty string;
     * the other branch emits whatever the repository flow produces.
     */
    suspend fun logout(): Flow<Resource<String>> {
        return if(isNativeLogin) {
            flow {
                emit(Resource.success(""))
            }
        } else {
            doLogout()
        }
    }

    /**
     * Passes every repository resource downstream unchanged and clears the local session as a side
     * effect. A success clears it. An error clears it only for an HTTP 404, so any other failure
     * keeps the local session while the error is logged. Loading and other statuses pass through
     * untouched.
     */
    private suspend fun doLogout(): Flow<Resource<String>> {
        return paywallRepository.logout(paywallUtils.sessionId)
            .map {
                when (it.status) {
                    Status.SUCCESS -> paywallUtils.clearSession(false)
                    Status.ERROR -> {
                        // a 404 means the session is already gone on the server
                        if (it.error is HttpException && (it.error as HttpException).code() == 404) {
                            paywallUtils.clearSession(false)
                        }
                        Timber.d(it.error)
                    }
                    else -> {}
                }
                it
            }
    }

    fun setSessionIdChangeListener(callback: ((sessionId: String) -> Unit)?) {
        if(!isNativeLogin) {
        }
    }

    /**
     * The callback gets an empty string when validation is off, or the stored id when one exists.
     * When no id is stored, answering the callback is left to DeviceTrackingInteractor.
     */
    fun trackDevice(universalCallback: UniversalCallback<String?>?) {
        //if the flag is off do not track anything
        if (!paywallSystemManager.isC1ValidationEnabled()) {
            universalCallback?.onResult("")
            return
        }

        val trackingId = paywallUtils.paywallTrackingId
        // No stored id: the device is registered with the tracking JSON parameters, and the
        // callback is handed on to the interactor.
        if (!Strings.isNotEmpty(trackingId)) {
            val parameters = paywallUtils.trackingJSONObject

            deviceTrackingInteractor.trackDevice(parameters, universalCallback)
        } else {
            // The cookie check runs only after the callback has received the stored id.
            universalCallback?.onResult(trackingId)
            paywallUtils.checkIsTrackingIdCookiesSet()
        }
    }

    /**
     * When validation is disabled the listener is never invoked, so callers cannot treat it as a
     * completion signal.
     */
    fun validateSession(listener: (() -> Unit)? = null) {
        if (paywallSystemManager.isC1ValidationEnabled()) {
            paywallValidateSessionInteractor.validateSession { listener?.invoke() }
        }
    }

    private val isNativeLogin: Boolean
        get() {
            return false
        }
}
