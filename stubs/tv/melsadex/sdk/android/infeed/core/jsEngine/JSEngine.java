/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.infeed.core.jsEngine;

/** Runs the ad JavaScript. */
public interface JSEngine {
    void evaluateScript(String script);

    void evaluateCommand(JsCommand command);
}
