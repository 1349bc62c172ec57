/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.web.commander.webview;

import tv.melsadex.sdk.android.engine.web.commander.storage.GetCommanderTask;

/** Runs the ad script ("commander") once it is loaded. */
public class Commander implements GetCommanderTask.CommanderCallback {

    private String script;

    /** Receives the script text, or null when it could not be loaded. */
    public void onCommanderLoaded(String script) {
        this.script = script;
    }

    public boolean isLoaded() { return script != null; }
}
