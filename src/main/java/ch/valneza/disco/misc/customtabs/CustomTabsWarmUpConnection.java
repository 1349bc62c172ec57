package ch.valneza.disco.misc.customtabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/** Warms the browser up as soon as its Custom Tabs service is bound, so links open faster. */
public class CustomTabsWarmUpConnection extends CustomTabsServiceConnection {

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        client.warmup(0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
