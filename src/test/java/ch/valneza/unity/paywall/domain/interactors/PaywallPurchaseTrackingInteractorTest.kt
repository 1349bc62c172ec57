package ch.valneza.unity.paywall.domain.interactors

import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.coroutines.CoroutineDispatcherProvider
import ch.valneza.unity.paywall.data.PaywallService
import ch.valneza.unity.paywall.model.TrackingModel
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The purchase sync with the shop: the product and the expiry the code computes (a day pass the
 * day after its purchase, a subscription by the monthly rule) go to the shop's url, and the
 * answer marks the purchase synchronized; without a user nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallPurchaseTrackingInteractorTest {

    private val sent = mutableListOf<Pair<String, TrackingModel>>()

    /** The shop's side, as the test sees it: records what the app posts and answers. */
    private val shop = object : PaywallService {
        override suspend fun paywallTrackPurchase(url: String, body: TrackingModel): ResponseBody? {
            sent.add(url to body)
            return "{}".toResponseBody()
        }
        override suspend fun trackDevice(url: String, body: JsonObject): ResponseBody? = error("not used")
        override suspend fun trackEvent(url: String, body: JsonObject): ResponseBody = error("not used")
        override suspend fun validateSession(url: String): ResponseBody = error("not used")
        override suspend fun logout(url: String): ResponseBody = error("not used")
    }

    private val context = RuntimeEnvironment.getApplication()
    private val interactor = PaywallPurchaseTrackingInteractor(
        shop,
        CoroutineDispatcherProvider(Dispatchers.Unconfined),
        TargetConfig(context, UnityPreferenceUtils(context, UnityDataConfig(defaultTenantId = 1)))
    )

    @Test
    fun purchasesArePostedWithTheExpiryTheCodeComputes() {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        val purchase = Calendar.getInstance().apply { add(Calendar.DATE, -40) }
        var synchronized = 0

        interactor.trackPurchase("4711", "tagespass", purchase.timeInMillis, true) { synchronized++ }
        interactor.trackPurchase("4711", "digital_monat", purchase.timeInMillis, false) { synchronized++ }
        interactor.trackPurchase(null, "digital_monat", purchase.timeInMillis, false) { synchronized++ }

        assertEquals(2, sent.size)
        assertEquals(2, synchronized)
        assertTrue(sent.all { it.first.endsWith("/contract/external") })
        val dayAfter = (purchase.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        assertEquals(TrackingModel("4711", "tagespass", "tagespass", day.format(dayAfter.time)), sent[0].second)
        // 40 days after the purchase, the monthly rule has renewed once: two months after it.
        val twoMonthsAfter = (purchase.clone() as Calendar).apply { add(Calendar.MONTH, 2) }
        assertEquals(TrackingModel("4711", "digital_monat", "digital_monat", day.format(twoMonthsAfter.time)), sent[1].second)
    }
}
