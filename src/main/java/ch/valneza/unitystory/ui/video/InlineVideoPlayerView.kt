/*
 * Builds a 16:9 block around a JW player, laid out with an ad-button row on top. The constructor
 * runs in a fixed order: it adds the views, tags the fallback url, attaches the handlers and then
 * loads the source. After that it hooks a pause to leaving the screen and to lifecycle pause, and
 * ties release to lifecycle destroy. The player view and the handler list are shared by init,
 * onBackPressed and onDestroy.
 */
package ch.valneza.unitystory.ui.video

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.domain.usecases.video.VideoPortalUseCase
import ch.valneza.unity.sdk.model.data.ArticleElement
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitystory.R
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler
import ch.valneza.unitystory.ui.video.handlers.AdHandler
import ch.valneza.unitystory.ui.video.handlers.PlaybackStateHandler
import ch.valneza.unitystory.ui.video.handlers.PlayerHandler
import ch.valneza.unitystory.ui.video.handlers.VideoTrackingHandler
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

/**
 * A video inside a story: the JW player with its handlers (playback state, ads with their
 * buttons, tracking), 16:9. The source is the video's best url; the low-quality url is kept as
 * the fallback a failed start retries with. The player is released with the view's lifecycle
 * owner or by onDestroy.
 */
@SuppressLint("ViewConstructor")
class InlineVideoPlayerView(
    context: Context,
    private val videoElement: MediaElement,
    private val storyElement: ArticleElement,
    private val showAds: Boolean,
    lifecycleOwner: LifecycleOwner,
    private val categoryFullUrlPath: String?,
    trackingManager: UnityTrackingManager,
    unityBrivetroManager: UnityBrivetroManager,
    unityTargetConfig: UnityTargetConfig,
    private val articleId: String?,
    private val videoPortalUseCase: VideoPortalUseCase?,
    private val unityPreferenceUtils: UnityPreferenceUtils?,
    private val addDestinationListener: ((() -> Unit) -> Unit)?
) : FrameLayout(context) {

    var eventHandler: UnityArticleEventsHandler? = null

    /**
     * The one player every handler is attached to, and the one paused, stopped and destroyed
     * below.
     */
    val playerView = JWPlayerView(context)

    /**
     * Starts GONE and nothing in this class shows it. It is handed only to AdHandler, and only
     * when showAds is true. The ids let the two buttons be found by id.
     */
    private val adButtonLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        visibility = View.GONE
        addView(ImageView(context).apply { id = R.id.usivpAdPlayButton; setImageResource(R.drawable.ic_unity_jw_pause) })
        addView(ImageView(context).apply { id = R.id.usivpAdMute; setImageResource(R.drawable.ic_unity_jw_volume) })
    }

    private val trackingHandler = VideoTrackingHandler(trackingManager, unityBrivetroManager, unityTargetConfig)

    /**
     * listOfNotNull drops the ad handler when showAds is false, so the list holds two or three
     * handlers. The same list is attached in init and detached in onDestroy.
     */
    private val handlers: List<PlayerHandler> = listOfNotNull(
        PlaybackStateHandler(),
        if (showAds) AdHandler(adButtonLayout, null) else null,
        trackingHandler
    )

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(adButtonLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        // A null or empty low-quality url sets no tag, so there is no fallback.
        videoElement.url_low?.takeIf { it.isNotEmpty() }?.let { playerView.setTag(R.id.jwPlayerFallbackUrl, it) }
        // Handlers are attached before the item is loaded, so they are in place for the player's
        // first load.
        handlers.forEach { it.attach(playerView) }
        // When no source is provided nothing is loaded and the player stays empty.
        videoElement.provideVideoSource()?.let { playerView.load(PlaylistItem.Builder().file(it).build()) }
        // Leaving the story for another screen pauses the video.
        addDestinationListener?.invoke { if (playerView.state == PlayerState.PLAYING) playerView.pause() }
        // Both pause paths check for PLAYING first, so a paused or idle player is left alone.
        lifecycleOwner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                if (playerView.state == PlayerState.PLAYING) playerView.pause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                this@InlineVideoPlayerView.onDestroy()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The parent's height spec is ignored and the height is always width * 9 / 16 in integer
        // math. A width of 1080 gives 607.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY))
    }

    /**
     * Only fills the tracking handler's fields. The teaser's default is passed as the article
     * content, and nothing is reloaded.
     */
    fun setTrackingData(article: UnityArticle, video: MediaElement) {
        trackingHandler.article = article
        trackingHandler.articleContent = article.content?.meta?.teaser?.default
        trackingHandler.mediaElement = video
    }

    /**
     * A playing video is paused on back; true when the press was used for that.
     */
    fun onBackPressed(): Boolean {
        // Only PLAYING consumes the press; paused, buffering or idle return false so the host
        // handles back.
        if (playerView.state != PlayerState.PLAYING) return false
        playerView.pause()
        return true
    }

    /**
     * Handlers are detached before the player is stopped and released. The lifecycle observer
     * calls this on destroy, and the host may call it directly.
     */
    fun onDestroy() {
        handlers.forEach { it.detach() }
        playerView.stop()
        playerView.onDestroy()
    }
}
