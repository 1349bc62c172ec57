/* Stand-in for the Melsadex in-read video ad SDK, which no registry serves: no ad server is reached, every load ends with "no fill". Member names a/b/d/e/j are the ones the app calls (the SDK ships them obfuscated). */
package tv.melsadex.sdk.android;

public final class AdSettings {
    private final String pageUrl;

    private AdSettings(String pageUrl) { this.pageUrl = pageUrl; }

    public static final class Builder {
        /** The page url. */
        public String d = "";

        /** Builds the settings. */
        public AdSettings a() { return new AdSettings(d); }
    }
}
