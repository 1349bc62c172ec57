/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.infeed.core.jsEngine;

/** One script call for the ad JavaScript engine. */
public class JsCommand {
    public final String script;

    public JsCommand(String script) {
        this.script = script;
    }
}
