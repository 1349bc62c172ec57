/*
 * Keeps a locally stored entitlement token current. load returns the stored token as is while it
 * is not about to expire. Otherwise it asks billing for the last purchase and maps its product id
 * to a term id through the IAP config. It then sends the receipt to the gateway for a fresh token.
 * A returned token is saved; a missing purchase, an empty gateway reply or a PaymentRequired error
 * removes the stored one.
 */
package ch.brivetro.disco.usecases

import ch.brivetro.auth.domain.AuthRepository
import ch.brivetro.config.domain.ConfigRepository
import ch.brivetro.iap.domain.BillingRepository
import ch.brivetro.iap.domain.entity.EntitlementToken
import ch.brivetro.iap.domain.entity.IAPError
import ch.brivetro.iap.domain.entity.ReceiptEntity
import ch.brivetro.network.domain.GatewayClient
import ch.brivetro.network.domain.models.ApiError
import java.time.LocalDateTime
import timber.log.Timber

/**
 * This class manages the entitlement token.
 */
class ManageEntitlementTokenUseCase(
    private val configRepository: ConfigRepository,
    private val billingRepository: BillingRepository,
    private val authRepository: AuthRepository,
    private val gatewayClient: GatewayClient,
) {

    /**
     * Load the stored entitlement token and renew it when it is about to expire.
     */
    suspend fun load(): Result<EntitlementToken?> {
        Timber.d("fetch last stored entitlement token")
        val token = billingRepository.loadEntitlementToken() ?: run {
            Timber.d("no entitlement token found")
            return Result.success(null)
        }
        val now = LocalDateTime.now()

        // A token that is not near expiry is returned without any billing or gateway call.
        if (!token.isAboutToExpire(now)) {
            Timber.d("entitlement token found is valid")
            return Result.success(token)
        }

        // getOrNull turns a failed fetch or an unknown product into null, so those cases also
        // clear the stored token, just as having no purchase does.
        val subscriptionData = fetchActiveSubscription().getOrNull()

        return if (subscriptionData != null)
            generateEntitlementToken(
                subscriptionData.receipt, subscriptionData.termId
            ) else {
            Timber.d("no purchase found - clearing entitlement token")
            billingRepository.removeEntitlementToken()
            Result.success(null)
        }
    }

    /**
     * Pairs the purchase receipt with the term id resolved from the IAP config.
     */
    data class SubscriptionData(val receipt: ReceiptEntity, val termId: String)

    suspend fun fetchActiveSubscription(): Result<SubscriptionData?> {
        Timber.d("fetch last purchase from Google Play")
        val purchase = try {
            // getOrThrow rethrows a failed Result so the catch can return it. A successful null
            // purchase falls through to the elvis and gives success(null).
            billingRepository.fetchLastPurchase().getOrThrow()
        } catch (ex: Throwable) {
            Timber.e("fail to fetch last purchase: $ex")
            return Result.failure(ex)
        } ?: return Result.success(null)

        /**
         * A product id with no configured term is a failure with ProductNotFoundError, not
         * success(null).
         */
        val termIdByProductId = configRepository.getIapConfig()
            .getTermIdByProductId(purchase.productId)
            ?: return Result.failure(IAPError.ProductNotFoundError)

        return Result.success(SubscriptionData(purchase, termIdByProductId.termId))
    }

    suspend fun generateEntitlementToken(
        receipt: ReceiptEntity, termId: String
    ): Result<EntitlementToken?> {
        Timber.d("send receipt to gateway")
        // A failed ID token load is tolerated, and the receipt is then sent with a null token
        // value.
        val token = authRepository.loadIdToken().getOrNull()

        val entitlementToken = try {
            gatewayClient.sendStoreReceipt(
                receipt.productId,
                receipt.purchaseToken,
                receipt.signature,
                token?.value,
                termId,
                "com.example.newsapp"
            ).getOrThrow()
        } catch (ex: Throwable) {
            // Only PaymentRequired removes the stored token; any other error leaves it in place
            // and returns the failure.
            if (ex is ApiError.PaymentRequired) {
                Timber.e("ApiError.PaymentRequired. User might have cancelled the subscription with Google")
                billingRepository.removeEntitlementToken()
            } else {
                Timber.e("Unknown error while sending receipt: $ex")
            }
            return Result.failure(ex)
        }

        // The gateway returned no token: flush it for this user and drop the stored entitlement
        if (entitlementToken.isNullOrEmpty()) {
            // The flush needs the brivetroId from the ID token, so it is skipped without one.
            token?.brivetroId?.let {
                Timber.d("flush gateway")
                gatewayClient.flush(it)
            }

            Timber.d("clear stored entitlement")
            billingRepository.removeEntitlementToken()
            return Result.success(null)
        }

        Timber.d("store entitlement token")
        // The non-empty gateway string is wrapped, saved, and then returned.
        return EntitlementToken(entitlementToken).let {
            billingRepository.saveEntitlementToken(it)
            Result.success(it)
        }
    }
}
