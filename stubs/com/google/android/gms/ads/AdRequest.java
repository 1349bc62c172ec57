/* Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here: no ad network is reached, every request ends with "no fill". */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    protected final Map<String, Object> customTargeting;
    protected final Map<Class<?>, Bundle> networkExtras;
    protected final String contentUrl;
    protected final String publisherProvidedId;

    protected AdRequest(Map<String, Object> customTargeting, Map<Class<?>, Bundle> networkExtras,
                        String contentUrl, String publisherProvidedId) {
        this.customTargeting = Collections.unmodifiableMap(new HashMap<>(customTargeting));
        this.networkExtras = Collections.unmodifiableMap(new HashMap<>(networkExtras));
        this.contentUrl = contentUrl;
        this.publisherProvidedId = publisherProvidedId;
    }

    public String getPublisherProvidedId() { return publisherProvidedId; }
}
