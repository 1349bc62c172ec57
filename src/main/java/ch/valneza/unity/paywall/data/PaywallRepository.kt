package ch.valneza.unity.paywall.data

import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unitysdk.data.repository.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Session calls to the C1 paywall server.
 */
class PaywallRepository(private val paywallService: PaywallService) {

    /**
     * Ends the session on the server: loading, then success with the server's answer or the error
     * (an HttpException carries the status code).
     */
    suspend fun logout(sessionId: String?): Flow<Resource<String>> = flow {
        emit(Resource.loading(null))
        val result = try {
            Resource.success(paywallService.logout(PaywallConfig.PAYWALL_VALIDATE_SESSION_URL + sessionId).string())
        } catch (t: Throwable) {
            Resource.error(t, null)
        }
        emit(result)
    }
}
