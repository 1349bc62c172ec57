/*
 * Sends the web page's console output to Timber, errors at error level and everything else at info
 * level, and passes page load progress on to a listener.
 */
package ch.valneza.unity.paywall.ui.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import timber.log.Timber;

public class TagiWebChromeClient extends WebChromeClient {

    public interface TagiWebChromeClientListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    public TagiWebChromeClientListener listener;

    public TagiWebChromeClient(TagiWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message() + " -- line " + consoleMessage.lineNumber();

        switch (consoleMessage.messageLevel()) {
            case ERROR:
                Timber.e(message);
                break;
            default:
                Timber.i(message);
        }
        // Returning true marks the message as handled by the app.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any exception, including one from a null listener, is printed and swallowed, so it
        // cannot leave this callback.
        try {
            super.onProgressChanged(view, newProgress);
            listener.onProgressChanged(view, newProgress);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
