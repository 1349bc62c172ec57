/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.web.commander.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import tv.melsadex.logger.ConsoleLog;

/** Passes the page console to the SDK log when logging is on. */
public class ChromeClient extends WebChromeClient {

    private final boolean logConsole;

    public ChromeClient(boolean logConsole) {
        this.logConsole = logConsole;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        if (logConsole) {
            ConsoleLog.debug("JSConsole", message.message());
        }
        return true;
    }
}
