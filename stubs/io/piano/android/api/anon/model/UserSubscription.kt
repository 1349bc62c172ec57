// Stand-in for the model UserSubscription of the Piano API SDK (io.piano.android:api), which no registry
// serves. Properties as read and written by the Moshi adapters in src/main/java.
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class UserSubscription(
    @Json(name = "subscription_id")
    val subscriptionId: String? = null,
    @Json(name = "term")
    val term: Term? = null,
    @Json(name = "auto_renew")
    val autoRenew: Boolean? = null,
    @Json(name = "grace_period_start_date")
    val gracePeriodStartDate: Date? = null,
    @Json(name = "next_bill_date")
    val nextBillDate: Date? = null,
    @Json(name = "start_date")
    val startDate: Date? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "cancelable")
    val cancelable: Boolean? = null,
    @Json(name = "cancelable_and_refundadle")
    val cancelableAndRefundadle: Boolean? = null,
    @Json(name = "payment_billing_plan_description")
    val paymentBillingPlanDescription: String? = null
)
