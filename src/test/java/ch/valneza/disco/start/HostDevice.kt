package ch.valneza.disco.start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import ch.valneza.unity.disco.base.data.local.AppStatusPreferences
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The device the app runs on under Robolectric, as the start and the screen tests need it. */
object HostDevice {

    private const val CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService"

    /**
     * The host has no browser, so there is no Custom Tabs service to bind; its network has
     * internet (Robolectric's default network has none, and the feeds would load offline).
     */
    fun prepare() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareActionUnbindable(CUSTOM_TABS_SERVICE)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The prepared device with an updated install: the splash's first-start tracking and overlay are done. */
    fun prepareUpdatedInstall() {
        val app = RuntimeEnvironment.getApplication()
        AppStatusPreferences(app).previousAppVersionCode = 100
        PaywallEventsPreferences(app).setFreshAppInstallPaywallTrack(true)
        prepare()
    }

    /** Runs the main looper until done() holds, giving the app's network and database work up to 10 s. */
    fun settle(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    /** Sends the C1 login page's form, as its browser does; the app-scheme redirect it answers, null when it shows the form again. */
    fun postLogin(email: String, password: String): String? {
        val connection = URL(PaywallConfig.PAYWALL_LOGIN_URL_SHORT + "/login").openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("email=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray())
        }
        return if (connection.responseCode == 302) connection.getHeaderField("Location") else null
    }
}
