/* Stand-in for the Melsadex in-read video ad SDK, which no registry serves: no ad server is reached, every load ends with "no fill". Member names a/b/d/e/j are the ones the app calls (the SDK ships them obfuscated). */
package tv.melsadex.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {

    /** Player options of the view. */
    public static final class PlayerOptions {
        private boolean enabled = true;

        /** Switches the option; the app passes false. */
        public void b(boolean enabled) { this.enabled = enabled; }

        public boolean isEnabled() { return enabled; }
    }

    public MelsadexListener listener;
    public PlayerOptions b = new PlayerOptions();
    private int pid;
    private boolean cleaned;

    public InReadAdView(Context context) { super(context); }

    public InReadAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPid(int pid) { this.pid = pid; }

    public void setListener(MelsadexListener listener) { this.listener = listener; }

    public MelsadexListener getListener() { return listener; }

    /** Loads an ad for the placement with these settings. */
    public void j(AdSettings settings) {
        cleaned = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cleaned && listener != null) {
                listener.onAdFailedToLoad(new AdFailedReason(AdFailedReason.NO_FILL, "No fill"));
            }
        });
    }

    /** Releases the ad; later callbacks of a pending load are dropped. */
    public void e() {
        cleaned = true;
        removeAllViews();
    }
}
