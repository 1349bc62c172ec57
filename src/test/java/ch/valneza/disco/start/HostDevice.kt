package ch.valneza.disco.start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import ch.valneza.unity.disco.base.data.local.AppStatusPreferences
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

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
}
