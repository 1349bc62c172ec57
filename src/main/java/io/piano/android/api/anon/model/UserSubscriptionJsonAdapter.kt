/*
 * Converts between JSON objects and UserSubscription values with Moshi, mapping ten snake_case
 * keys to the constructor's parameters. fromJson matches keys against a fixed options list,
 * decodes each value with the adapter for its type and clears one mask bit per key seen. A fully
 * cleared low ten bits sends it to the plain constructor; otherwise the mask goes to the Kotlin
 * default-arguments constructor, found once by reflection and cached, so that absent fields take
 * UserSubscription's defaults. toJson writes all ten keys in the same order as the options list.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class UserSubscriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserSubscription>() {
    /**
     * Index n in this list is both the when branch and mask bit n in fromJson, so reordering keys
     * means renumbering both. Keys must match the JSON exactly as spelled here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscription_id", "term",
        "auto_renew", "grace_period_start_date", "next_bill_date", "start_date", "status",
        "cancelable", "cancelable_and_refundadle", "payment_billing_plan_description")

    /**
     * One adapter serves subscriptionId, status and paymentBillingPlanDescription.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "subscriptionId")

    private val termAdapter: JsonAdapter<Term> = moshi.adapter(Term::class.java, emptySet(),
        "term")

    /**
     * javaObjectType gives the boxed Boolean, matching the boxed Boolean parameter types in the
     * constructor lookup below and letting an unset field stay null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoRenew")

    /**
     * Shared by the three date fields: grace period start, next bill and start dates.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "gracePeriodStartDate")

    /**
     * Written once after the first reflective lookup; volatile so other threads see it, and
     * concurrent first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserSubscription>? = null

    override fun fromJson(reader: JsonReader): UserSubscription {
        var localConstructor: Constructor<UserSubscription>? = constructorRef
        // Starts with all bits set; each key read clears its bit, so after the loop a set bit
        // among the low ten marks a key that never appeared.
        var mask0 = -1

        var subscriptionId: String? = null
        var term: Term? = null
        var autoRenew: Boolean? = null
        var gracePeriodStartDate: Date? = null
        var nextBillDate: Date? = null
        var startDate: Date? = null
        var status: String? = null
        var cancelable: Boolean? = null
        var cancelableAndRefundadle: Boolean? = null
        var paymentBillingPlanDescription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped with their values; a repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subscriptionId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    term = termAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    autoRenew = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    gracePeriodStartDate = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    nextBillDate = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    startDate = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    status = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    cancelable = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    cancelableAndRefundadle = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }

                9 -> {
                    paymentBillingPlanDescription = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }

            }
        }
        reader.endObject()
        // 0xfffffc00 has exactly the low ten bits clear, so every key appeared and no defaults are
        // needed.
        if (mask0 == 0xfffffc00.toInt()) {
            return UserSubscription(subscriptionId, term, autoRenew, gracePeriodStartDate,
                nextBillDate, startDate, status, cancelable, cancelableAndRefundadle,
                paymentBillingPlanDescription)
        }
        // Example: JSON with only subscription_id, term and status clears bits 0, 1 and 6, leaving
        // mask0 = 0xffffffbc; bits 2 to 5 and 7 to 9 still set make autoRenew, the three dates,
        // cancelable, cancelableAndRefundadle and paymentBillingPlanDescription take their
        // defaults. The Int parameter receives the mask and the final marker parameter receives
        // null.
        if (localConstructor == null) {
            localConstructor = UserSubscription::class.java.getDeclaredConstructor(String::class.java,
                Term::class.java, Boolean::class.javaObjectType, Date::class.java, Date::class.java,
                Date::class.java, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(subscriptionId, term, autoRenew, gracePeriodStartDate,
            nextBillDate, startDate, status, cancelable, cancelableAndRefundadle,
            paymentBillingPlanDescription, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: UserSubscription?) {
        // A null value throws rather than writing JSON null; nullable output needs the adapter
        // wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All ten keys are written on every call in options order, each through the same adapter
        // fromJson uses for that key.
        writer.beginObject()
        writer.name("subscription_id")
        stringAdapter.toJson(writer, value_.subscriptionId)
        writer.name("term")
        termAdapter.toJson(writer, value_.term)
        writer.name("auto_renew")
        booleanAdapter.toJson(writer, value_.autoRenew)
        writer.name("grace_period_start_date")
        dateAdapter.toJson(writer, value_.gracePeriodStartDate)
        writer.name("next_bill_date")
        dateAdapter.toJson(writer, value_.nextBillDate)
        writer.name("start_date")
        dateAdapter.toJson(writer, value_.startDate)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("cancelable")
        booleanAdapter.toJson(writer, value_.cancelable)
        writer.name("cancelable_and_refundadle")
        booleanAdapter.toJson(writer, value_.cancelableAndRefundadle)
        writer.name("payment_billing_plan_description")
        stringAdapter.toJson(writer, value_.paymentBillingPlanDescription)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserSubscription)"

}
