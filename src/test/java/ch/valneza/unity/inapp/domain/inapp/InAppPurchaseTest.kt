package ch.valneza.unity.inapp.domain.inapp

import ch.valneza.disco.start.StubServerRule
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import billing.iab.core.client.manager.BillingManagerImpl
import billing.iab.core.model.PurchaseInfo
import ch.valneza.disco.R
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.inapp.domain.IABLicenceProvider
import ch.valneza.unity.inapp.domain.billing.AdFreePassChecker
import ch.valneza.unity.inapp.domain.billing.DailyPassChecker
import ch.valneza.unity.inapp.domain.billing.MonthlyPassChecker
import ch.valneza.unity.paywall.misc.utils.ExpirationDateUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import timber.log.Timber
import java.net.URL
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * In-app purchases behind their checks. The host has no store, and the app holds no licence key:
 * a purchase link of the abo shop's page gets as far as the store, which refuses, and every pass
 * stays inactive. Only this test makes a purchase count, by signing it with a key of its own that
 * it hands to its own store connection.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InAppPurchaseTest {

    @get:Rule
    val stubServer = StubServerRule()

    @Before
    fun start() {
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
    }

    @Test
    fun shopPagePurchaseLinkStartsThePurchaseAndTheStoreRefusesIt() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("disco://inapp-offers"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        val navigator = activity.topNavigatorController
        settle { navigator.currentScreen is Screens.SubscriptionScreen && activity.findViewById<WebView>(R.id.fplWebView) != null }
        // The shop page, read from the stand-in as the web engine would; its day-pass link goes
        // to the app, which takes it as the deep link it is.
        val webView = activity.findViewById<WebView>(R.id.fplWebView)!!
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        val link = Regex("href=\"(disco://inapp-purchase\\?type=$DAY_PASS)\"").find(page)!!.groupValues[1]
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        controller.newIntent(shadowOf(activity).nextStartedActivity)
        settle { navigator.currentScreen is Screens.SubscriptionScreen && logged("PURCHASE initiate day pass $DAY_PASS") }

        assertTrue(navigator.currentScreen is Screens.SubscriptionScreen)
        assertTrue(logged("PURCHASE initiate day pass $DAY_PASS"))
        assertTrue(logged("Billing setup finished. Response code: ${BillingClient.BillingResponseCode.BILLING_UNAVAILABLE}"))
        val component = activity.activityComponent
        val inAppManager = component.provideInAppManager()
        assertFalse(inAppManager.isDailyPassActivated())
        assertFalse(inAppManager.isSubscriptionActive())
        assertFalse(inAppManager.isAdFreeUserActivated())
        val status = component.providePaywallUserStatusController()
        assertFalse(status.isHaveInAppAccess())
        assertFalse(status.isAdFree())
    }

    @Test
    fun onlyAPurchaseSignedWithTheLicenceKeyActivatesThePasses() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val component = activity.activityComponent
        val context = RuntimeEnvironment.getApplication()
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val now = System.currentTimeMillis()
        val monthly = purchase(keys.private, MONTHLY, now - TimeUnit.DAYS.toMillis(40), "token-m")
        val dayPass = purchase(keys.private, DAY_PASS, now - TimeUnit.HOURS.toMillis(2), "token-d")

        // The app's own store connection has no licence key: it drops the signed purchases.
        val appManager = component.provideInAppManager()
        appManager.init()
        billingManagerOf(appManager).onPurchasesUpdated(OK, listOf(monthly, dayPass))
        settle { false }
        assertFalse(appManager.isSubscriptionActive())
        assertFalse(appManager.isAdFreeUserActivated())
        assertFalse(component.providePaywallUserStatusController().isHaveInAppAccess())

        // A store connection that the test gives its own key takes them.
        val testManager = InAppManager(
            activity, DailyPassChecker(context), MonthlyPassChecker(), AdFreePassChecker(context),
            component.provideAboProductsManager(),
            object : IABLicenceProvider {
                override fun provideLicence(): String = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
            }
        )
        val results = mutableListOf<PurchaseInfo>()
        testManager.addPurchaseStatusListener(object : InAppManager.PurchaseStatusListener {
            override fun onDailyPassActivated(pass: PurchaseInfo) { results.add(pass) }
            override fun onSubscriptionBought(subscription: PurchaseInfo) { results.add(subscription) }
            override fun onPurchaseError() {}
        })
        testManager.init()
        billingManagerOf(testManager).onPurchasesUpdated(OK, listOf(monthly, dayPass))
        settle { results.isNotEmpty() }
        // The day pass counts once the store has consumed it; the test answers for the store.
        (InAppManager::class.java.getDeclaredField("updateListener").apply { isAccessible = true }
            .get(testManager) as InAppManager.UpdateListener)
            .onConsumeFinished("token-d", BillingClient.BillingResponseCode.OK)
        settle { results.size == 2 }

        assertEquals(listOf(MONTHLY, DAY_PASS), results.map { it.productId })
        assertTrue(testManager.isSubscriptionActive())
        assertTrue(testManager.isAdFreeUserActivated())
        assertTrue(testManager.isDailyPassActivated())
        // Monthly rule: 40 days after the purchase the subscription runs until two months after it.
        val expiry = MonthlyPassChecker().expirationDate!!
        assertEquals(ExpirationDateUtils.getDateWithoutTime(java.util.Date(monthly.purchaseTime)).let {
            java.util.Calendar.getInstance().apply { time = it; add(java.util.Calendar.MONTH, 2) }.time
        }, expiry)
        // The day pass runs 24 hours from its purchase (DailyPassCheckerTest has the rule).
        assertEquals(dayPass.purchaseTime, DailyPassChecker(context).dailyPassTime)
    }

    private fun purchase(key: java.security.PrivateKey, productId: String, time: Long, token: String): Purchase {
        val json = """{"orderId":"GPA.$token","packageName":"ch.valneza.disco","productId":"$productId",""" +
            """"purchaseTime":$time,"purchaseState":0,"purchaseToken":"$token","acknowledged":true}"""
        val signature = Signature.getInstance("SHA1withRSA").apply {
            initSign(key)
            update(json.toByteArray())
        }.sign()
        return Purchase(json, Base64.encodeToString(signature, Base64.NO_WRAP))
    }

    private fun billingManagerOf(manager: InAppManager): BillingManagerImpl =
        InAppManager::class.java.getDeclaredField("billingManager").apply { isAccessible = true }
            .get(manager) as BillingManagerImpl

    private fun logged(message: String) = ShadowLog.getLogs().any { it.msg == message }

    private fun settle(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private companion object {
        const val DAY_PASS = "tagespass"
        const val MONTHLY = "digital_monat"
        val OK: BillingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
    }
}
