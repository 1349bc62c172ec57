/*
 * Wires the paywall stack by hand against the stub server. Bundled remote-config defaults feed
 * FirebaseConfigValuesProvider, and a server is started on the ports those settings name. The test
 * registers a device, stores the returned tracking id in PaywallUtils, then reads articles through
 * PaywallTrackingInteractor. Each test gets its own server, stopped afterwards.
 */
package ch.valneza.unity.paywall.domain.interactors

import ch.valneza.stubserver.StubServer
import ch.valneza.unity.disco.base.R
import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallCredentialsProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.misc.cookies.CookiesUtils
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.PaywallService
import ch.valneza.unity.paywall.model.paywall.PaywallTrackingModel
import ch.valneza.unitysdk.config.UnityDataConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.repository.util.Resource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URI

/**
 * C1 tracking against the stand-in, through the urls PaywallConfig builds from the app's bundled
 * settings: a registered device opens metered articles up to the free limit (and those again),
 * a further one and any premium article ask for the overlay.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTrackingInteractorTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var settings: FirebaseConfigValuesProvider

    @Before
    fun startServer() {
        // The settings read below come from the bundled defaults, not from a remote fetch.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        val dataConfig = UnityDataConfig(defaultTenantId = 1)
        val preferences = UnityPreferenceUtils(context, dataConfig)
        settings = FirebaseConfigValuesProvider(context, ObjectToStringConverter(), remoteConfig, dataConfig, preferences)
        // The service id comes from the same settings, and the status is always active, so the
        // paywall is in force for every request.
        val credentials = object : PaywallCredentialsProvider {
            override fun getServicesId(): String = settings.getPaywallServiceId()
            override fun getPaywallStatus(): String = PaywallConfig.PAYWALL_ACTIVE
        }
        // The instance is discarded and built only for its effect: the urls used below are read
        // from PaywallConfig's companion.
        PaywallConfig(settings, credentials, TargetConfig(context, preferences))
        // The website setting has no scheme, so one is prefixed so that URI can parse its port.
        server = StubServer(
            URI(settings.getRootURlsString()).port,
            URI("https://" + settings.getWebSiteUrl()).port
        ).start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun meteredArticlesOpenUpToTheFreeLimitAndPremiumOnesAskForTheOverlay() = runBlocking {
        // A plain Retrofit client on the template url, so the requests reach the stub server
        // directly.
        val service = Retrofit.Builder()
            .baseUrl(PaywallConfig.PAYWALL_TEMPLATE_URL)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PaywallService::class.java)
        val paywallUtils = PaywallUtils(
            context, PaywallStateListenersUpdater(), ObjectToStringConverter(), CookiesUtils(settings)
        )

        // Registration posts the device's tracking JSON. The tracking_id in the answer is stored
        // so that later story requests identify this device.
        val registration = service.trackDevice(
            PaywallConfig.PAYWALL_TRACKING_REGISTRATION_URL, paywallUtils.trackingJSONObject
        )!!.string()
        paywallUtils.setPaywallTrackingId(JSONObject(registration).getString("tracking_id"))

        val interactor = PaywallTrackingInteractor(service, paywallUtils)
        // Collects the flow until its first emission that is not LOADING. It returns that result's
        // paywall type, or null when it carries no data.
        suspend fun read(id: String, docType: String) =
            interactor.trackStory(PaywallTrackingModel(id, "/news", "article", docType))
                .first { it.status != Resource.Status.LOADING }.data?.paywallType

        // The free limit is read from the stub's data file, relative to the working directory, so
        // the test follows whatever limit that file sets.
        val free = JSONObject(java.io.File("stubs/data/c1.json").readText()).getInt("freeArticleViews")
        // Reads distinct metered ids 200100, 200101 and so on, one per free view; each one opens
        // without an overlay.
        repeat(free) { assertEquals("none", read("20010$it", "metered")) }
        // One more distinct metered article, past the limit, asks for the overlay.
        assertEquals("overlay", read("300999", "metered"))
        // 200100 was already read within the limit, so reading it again still opens without the
        // overlay.
        assertEquals("none", read("200100", "metered"))
        // A premium article asks for the overlay regardless of the metered count.
        assertEquals("overlay", read("300102", "premium"))
    }
}
