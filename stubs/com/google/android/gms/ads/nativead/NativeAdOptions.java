/* Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here: no ad network is reached, every request ends with "no fill". */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
