package ch.valneza.disco.start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
}
