/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.*;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The player view. play()/pause() move the state and tell the play/pause listeners. The first
 * play of an item asks for its file, as the SDK does; a file that cannot be had ends in an error
 * event. Once the file is had, it tells ready and first frame, then, while playing, a time event
 * every TICK_MS of the main looper's clock over the file's length (the server's
 * X-Content-Duration), then complete. No media is decoded; no ad events come.
 */
public class JWPlayerView extends FrameLayout {

    private static final long TICK_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private PlayerState state = PlayerState.IDLE;
    /** The loaded file's length in ms once it is had, else -1; and the position played. */
    private long durationMs = -1;
    private long positionMs;
    private boolean mute;
    private final List<View> friendlyAdObstructions = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPlayListener> onPlayListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPauseListener> onPauseListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnCompleteListener> onCompleteListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnErrorListener> onErrorListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnSetupErrorListener> onSetupErrorListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnTimeListener> onTimeListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnFirstFrameListener> onFirstFrameListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnSeekedListener> onSeekedListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnReadyListener> onReadyListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdPlayListener> onAdPlayListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdPauseListener> onAdPauseListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdCompleteListener> onAdCompleteListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdRequestListener> onAdRequestListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdSkippedListener> onAdSkippedListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdImpressionListener> onAdImpressionListeners = new ArrayList<>();
    private final List<AdvertisingEvents.OnAdClickListener> onAdClickListeners = new ArrayList<>();

    public JWPlayerView(Context context) { super(context); setOnClickListener(v -> tapped()); }

    public JWPlayerView(Context context, AttributeSet attrs) { super(context, attrs); setOnClickListener(v -> tapped()); }

    /** The player's own controls: a tap plays an idle or paused item and pauses a playing one. */
    private void tapped() {
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) pause();
        else if (state == PlayerState.IDLE || state == PlayerState.PAUSED) play();
    }

    public PlayerState getState() { return state; }

    public boolean getMute() { return mute; }

    /**
     * Only the flag is kept, since this stub plays no sound; the real player mutes its audio.
     */
    public void setMute(boolean mute) { this.mute = mute; }

    /** Views over the player that ad verification must not count as covering it. */
    public List<View> getJwFriendlyAdObstructions() { return friendlyAdObstructions; }

    public void play() {
        if (state == PlayerState.PLAYING) return;
        PlayerState old = state;
        state = PlayerState.PLAYING;
        for (VideoPlayerEvents.OnPlayListener l : new ArrayList<>(onPlayListeners)) l.onPlay(new PlayEvent(old));
        if (old == PlayerState.IDLE && playlistItem != null && playlistItem.getFile() != null) fetch(playlistItem);
        else if (durationMs >= 0) mainHandler.postDelayed(tick, TICK_MS);
    }

    /** One step of playing: the position moves on by a tick; at the end the item is complete. */
    private void tick() {
        if (state != PlayerState.PLAYING) return;
        positionMs = Math.min(positionMs + TICK_MS, durationMs);
        TimeEvent event = new TimeEvent(positionMs / 1000.0, durationMs / 1000.0);
        for (VideoPlayerEvents.OnTimeListener l : new ArrayList<>(onTimeListeners)) l.onTime(event);
        if (positionMs < durationMs) {
            mainHandler.postDelayed(tick, TICK_MS);
            return;
        }
        state = PlayerState.COMPLETE;
        for (VideoPlayerEvents.OnCompleteListener l : new ArrayList<>(onCompleteListeners)) l.onComplete(new CompleteEvent());
    }

    /**
     * Asks for the item's file off the main thread; the file had or a failure is told while the
     * item is still loaded.
     */
    private void fetch(PlaylistItem item) {
        Thread thread = new Thread(() -> {
            String failure = null;
            String length = null;
            try {
                // The length comes from the X-Content-Duration header of a HEAD request, not from
                // the media, and nothing of the file is downloaded; the real player learns the
                // length from the media it decodes.
                HttpURLConnection connection = (HttpURLConnection) new URL(item.getFile()).openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                length = connection.getHeaderField("X-Content-Duration");
                connection.disconnect();
                if (code >= 400) failure = "HTTP " + code;
            } catch (IOException e) {
                failure = String.valueOf(e);
            }
            if (failure == null) {
                // With no such header the length is 0 ms, so the first tick tells a time of 0 of 0
                // seconds and completes the item. A header of 0.25 gives 250 ms, told as time
                // events at 0.1, 0.2 and 0.25 s, then complete.
                long ms = length != null ? Math.round(Double.parseDouble(length) * 1000) : 0;
                mainHandler.post(() -> { if (playlistItem == item) started(ms); });
                return;
            }
            ErrorEvent event = new ErrorEvent("Cannot load " + item.getFile() + ": " + failure);
            mainHandler.post(() -> {
                if (playlistItem != item) return;
                state = PlayerState.ERROR;
                for (VideoPlayerEvents.OnErrorListener l : new ArrayList<>(onErrorListeners)) l.onError(event);
            });
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The file is had: ready and first frame are told, and a playing item moves on. */
    private void started(long durationMs) {
        this.durationMs = durationMs;
        for (VideoPlayerEvents.OnReadyListener l : new ArrayList<>(onReadyListeners)) l.onReady(new ReadyEvent());
        for (VideoPlayerEvents.OnFirstFrameListener l : new ArrayList<>(onFirstFrameListeners)) l.onFirstFrame(new FirstFrameEvent());
        if (state == PlayerState.PLAYING) mainHandler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING) return;
        PlayerState old = state;
        state = PlayerState.PAUSED;
        mainHandler.removeCallbacks(tick);
        for (VideoPlayerEvents.OnPauseListener l : new ArrayList<>(onPauseListeners)) l.onPause(new PauseEvent(old));
    }

    public void stop() {
        state = PlayerState.IDLE;
        mainHandler.removeCallbacks(tick);
    }

    /** Releases the player: it stops and drops its item, so a pending fetch is not told. */
    public void onDestroy() {
        stop();
        playlistItem = null;
    }

    private PlaylistItem playlistItem;

    /** Replaces the item; the player goes back to idle until play(). */
    public void load(PlaylistItem item) {
        this.playlistItem = item;
        state = PlayerState.IDLE;
        mainHandler.removeCallbacks(tick);
        durationMs = -1;
        positionMs = 0;
    }

    public PlaylistItem getPlaylistItem() { return playlistItem; }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) { if (!onPlayListeners.contains(listener)) onPlayListeners.add(listener); }
    public void removeOnPlayListener(VideoPlayerEvents.OnPlayListener listener) { onPlayListeners.remove(listener); }
    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) { if (!onPauseListeners.contains(listener)) onPauseListeners.add(listener); }
    public void removeOnPauseListener(VideoPlayerEvents.OnPauseListener listener) { onPauseListeners.remove(listener); }
    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) { if (!onCompleteListeners.contains(listener)) onCompleteListeners.add(listener); }
    public void removeOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) { onCompleteListeners.remove(listener); }
    public void addOnErrorListener(VideoPlayerEvents.OnErrorListener listener) { if (!onErrorListeners.contains(listener)) onErrorListeners.add(listener); }
    public void removeOnErrorListener(VideoPlayerEvents.OnErrorListener listener) { onErrorListeners.remove(listener); }
    /**
     * Setup error listeners are kept but never called in this stub; the real player calls them
     * when setup fails.
     */
    public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) { if (!onSetupErrorListeners.contains(listener)) onSetupErrorListeners.add(listener); }
    public void removeOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) { onSetupErrorListeners.remove(listener); }
    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) { if (!onTimeListeners.contains(listener)) onTimeListeners.add(listener); }
    public void removeOnTimeListener(VideoPlayerEvents.OnTimeListener listener) { onTimeListeners.remove(listener); }
    public void addOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) { if (!onFirstFrameListeners.contains(listener)) onFirstFrameListeners.add(listener); }
    public void removeOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) { onFirstFrameListeners.remove(listener); }
    /**
     * Seeked listeners are kept but never called, as this stub has no seek; the real player calls
     * them when a seek ends.
     */
    public void addOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) { if (!onSeekedListeners.contains(listener)) onSeekedListeners.add(listener); }
    public void removeOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) { onSeekedListeners.remove(listener); }
    public void addOnReadyListener(VideoPlayerEvents.OnReadyListener listener) { if (!onReadyListeners.contains(listener)) onReadyListeners.add(listener); }
    public void removeOnReadyListener(VideoPlayerEvents.OnReadyListener listener) { onReadyListeners.remove(listener); }
    public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) { if (!onAdPlayListeners.contains(listener)) onAdPlayListeners.add(listener); }
    public void removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) { onAdPlayListeners.remove(listener); }
    public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) { if (!onAdPauseListeners.contains(listener)) onAdPauseListeners.add(listener); }
    public void removeOnAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) { onAdPauseListeners.remove(listener); }
    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) { if (!onAdCompleteListeners.contains(listener)) onAdCompleteListeners.add(listener); }
    public void removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) { onAdCompleteListeners.remove(listener); }
    public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) { if (!onAdRequestListeners.contains(listener)) onAdRequestListeners.add(listener); }
    public void removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) { onAdRequestListeners.remove(listener); }
    public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) { if (!onAdSkippedListeners.contains(listener)) onAdSkippedListeners.add(listener); }
    public void removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) { onAdSkippedListeners.remove(listener); }
    public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) { if (!onAdImpressionListeners.contains(listener)) onAdImpressionListeners.add(listener); }
    public void removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) { onAdImpressionListeners.remove(listener); }
    public void addOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) { if (!onAdClickListeners.contains(listener)) onAdClickListeners.add(listener); }
    public void removeOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) { onAdClickListeners.remove(listener); }
}
