package ch.valneza.disco.misc.customtabs

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

/** Warms the browser up as soon as its Custom Tabs service is bound, so links open faster. */
class CustomTabsWarmUpConnection : CustomTabsServiceConnection() {

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        client.warmup(0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
