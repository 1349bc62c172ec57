/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.web.commander.storage;

/** Where the ad script is kept. */
public final class CommanderStorage {
    public static final String PREFERENCES_NAME = "melsadex_commander_storage";

    private CommanderStorage() {}
}
