package ch.valneza.unity.paywall.domain.interactors

import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.PaywallService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import timber.log.Timber

/**
 * Asks the C1 paywall server whether the stored session is still valid and ends it locally when
 * the server rejects it (401, 403 or 404). Network errors keep the session.
 */
class PaywallValidateSessionInteractor(
    private val paywallService: PaywallService,
    private val paywallUtils: PaywallUtils
) {

    /**
     * [onFinished] runs on the main thread once the check is done, also when there is no session.
     */
    fun validateSession(onFinished: () -> Unit) {
        val sessionId = paywallUtils.sessionId
        GlobalScope.launch {
            if (!sessionId.isNullOrEmpty()) {
                try {
                    paywallService.validateSession(PaywallConfig.PAYWALL_VALIDATE_SESSION_URL + sessionId)
                } catch (e: HttpException) {
                    if (e.code() in INVALID_SESSION_CODES) {
                        withContext(Dispatchers.Main) { paywallUtils.clearSession(true) }
                    }
                } catch (t: Throwable) {
                    Timber.d(t)
                }
            }
            withContext(Dispatchers.Main) { onFinished() }
        }
    }

    companion object {
        private val INVALID_SESSION_CODES = setOf(401, 403, 404)
    }
}
