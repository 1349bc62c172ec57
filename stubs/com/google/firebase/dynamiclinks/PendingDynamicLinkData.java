// Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (Firebase Dynamic Links
// SDK, not served by any registry): the deep link a dynamic link carries.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

public class PendingDynamicLinkData {

    private final Uri link;
    private final int minimumAppVersion;
    private final long clickTimestamp;

    public PendingDynamicLinkData(Uri link, int minimumAppVersion, long clickTimestamp) {
        this.link = link;
        this.minimumAppVersion = minimumAppVersion;
        this.clickTimestamp = clickTimestamp;
    }

    public Uri getLink() {
        return link;
    }

    public int getMinimumAppVersion() {
        return minimumAppVersion;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }

    public Bundle getUtmParameters() {
        Bundle bundle = new Bundle();
        if (link != null && link.isHierarchical()) {
            for (String key : new String[]{"utm_source", "utm_medium", "utm_campaign"}) {
                String value = link.getQueryParameter(key);
                if (value != null) bundle.putString(key, value);
            }
        }
        return bundle;
    }
}
