/* Stand-in for the Melsadex in-read video ad SDK, which no registry serves: no ad server is reached, every load ends with "no fill". Member names a/b/d/e/j are the ones the app calls (the SDK ships them obfuscated). */
package tv.melsadex.logger;

import android.util.Log;

public final class ConsoleLog {
    private ConsoleLog() {}

    public static void debug(String tag, String message) { Log.d(tag, message); }

    public static void error(String tag, String message, Throwable t) { Log.e(tag, message, t); }
}
