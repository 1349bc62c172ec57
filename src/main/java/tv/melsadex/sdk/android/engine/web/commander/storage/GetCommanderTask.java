/*
 * Loads the commander script text off the main thread and hands it to a Commander on the main
 * thread. The background step reuses the script file in the commander directory when a stored
 * last-modified time exists and the file is present. Otherwise it writes that file from a bundled
 * asset together with a second asset's text. The file is then read through okio, and its text, or
 * null on any failure, becomes the task result.
 */
package tv.melsadex.sdk.android.engine.web.commander.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.internal.io.FileSystem;

import okio.Source;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.engine.web.commander.webview.Commander;
import tv.melsadex.sdk.android.utils.CommanderFiles;

/**
 * Asynchronous task used to get the commander from file, copying it from the assets when it is not stored yet.
 * The content is then passed to the {@link Commander}.
 */
public class GetCommanderTask extends AsyncTask {

    /**
     * Declares no methods; onPostExecute casts the callback to Commander, so the object given here
     * must be a Commander.
     */
    public interface CommanderCallback {
    }

    public final CommanderCallback callback;

    public GetCommanderTask(final CommanderCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object doInBackground(final Object[] params) {
        // Expects an array of WeakReference whose first element holds a Context; if that Context
        // has been collected, the result is null.
        final WeakReference[] references = (WeakReference[]) params;
        String commanderContent = null;
        final Context context = (Context) references[0].get();
        if (null != context) {
            boolean success = false;
            // Both checks must pass to skip the copy: a zero or missing preference, or a missing
            // file, causes the script to be written again.
            if (context.getSharedPreferences(CommanderStorage.PREFERENCES_NAME, 0).getLong("_lastModified", 0L) != 0L
                    && new File(CommanderFiles.getCommanderDirectory(context) + File.separator + "melsadex-commander.min.js").exists()) {
                success = true;
            } else {
                InputStream stream = null;
                try {
                    stream = context.getAssets().open("melsadex-commander.min.js.bin");
                    success = CommanderFiles.writeScript(stream, CommanderFiles.getCommanderDirectory(context), "melsadex-commander.min.js",
                            CommanderFiles.readAsset(context, "omsdk-v1.js"));
                } catch (Throwable e) {
                    // Failures during the copy are logged and leave success false, so no read is
                    // attempted afterwards.
                    ConsoleLog.error("CommanderStorage", e.toString(), null);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            ConsoleLog.error("CommanderStorage", e.toString(), null);
                        }
                    }
                }
            }
            if (success) {
                final File commander = new File(CommanderFiles.getCommanderDirectory(context) + File.separator
                        + "melsadex-commander.min.js");
                Source source = null;
                try {
                    source = FileSystem.SYSTEM.source(commander);
                    commanderContent = CommanderFiles.readSource(source);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (source != null) {
                        try {
                            source.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Null when the context is gone, when the copy failed, or when reading threw.
        return commanderContent;
    }

    @Override
    public void onPostExecute(final Object result) {
        // Runs on the main thread as AsyncTask delivers it; a null result is still passed on to
        // the Commander.
        String commanderContent = (String) result;
        ((Commander) callback).onCommanderLoaded(commanderContent);
    }
}
