/* Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here: no ad network is reached, every request ends with "no fill". */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A builder gathers targeting, network extras, content URL and publisher ID; build hands them to
 * AdRequest, which copies both maps, so later builder calls leave built requests unchanged.
 */
public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest(Builder b) {
        super(b.customTargeting, b.networkExtras, b.contentUrl, b.publisherProvidedId);
    }

    public static final class Builder {
        private final Map<String, Object> customTargeting = new HashMap<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private String contentUrl;
        private String publisherProvidedId;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, new ArrayList<>(values));
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setPublisherProvidedId(String id) {
            this.publisherProvidedId = id;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
