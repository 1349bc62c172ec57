/* Stand-in for the Melsadex in-read video ad SDK, which no registry serves: no ad server is reached, every load ends with "no fill". Member names a/b/d/e/j are the ones the app calls (the SDK ships them obfuscated). */
package tv.melsadex.sdk.android;

public final class AdFailedReason {
    public static final int NO_FILL = 1;

    private final int code;
    private final String message;

    public AdFailedReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "AdFailedReason(" + code + ", " + message + ")"; }
}
