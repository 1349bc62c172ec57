/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/** File helpers of the ad script storage. */
public final class CommanderFiles {

    private CommanderFiles() {}

    /** dp to pixels for this device. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The folder the ad script is stored in. */
    public static String getCommanderDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "melsadex";
    }

    /** The text of an asset, or "" when it cannot be read. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes the prefix and then the stream into directory/name; true when the file was written.
     */
    public static boolean writeScript(InputStream stream, String directory, String name, String prefix) throws IOException {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            if (prefix != null && !prefix.isEmpty()) {
                out.write(prefix.getBytes(StandardCharsets.UTF_8));
                out.write(10);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return true;
    }

    /** The whole text of a source (UTF-8). */
    public static String readSource(Source source) throws IOException {
        BufferedSource buffered = Okio.buffer(source);
        return buffered.readUtf8();
    }

    private static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
