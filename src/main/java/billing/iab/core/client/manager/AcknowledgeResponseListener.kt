/*
 * Writes the response code and debug message of each acknowledgement to the debug log; the result
 * goes nowhere else.
 */
package billing.iab.core.client.manager

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import timber.log.Timber

/**
 * Logs the store's answer to an acknowledge request.
 */
object AcknowledgeResponseListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Timber.d("Acknowledge finished: ${billingResult.responseCode} ${billingResult.debugMessage}")
    }
}
