/*
 * Defines the analytics contract that callers use to report page views, article and gallery
 * interactions, media playback, ads, quizzes, reviews and location events. Every function has an
 * empty body, so an implementation overrides only the events it reports, and the rest are silently
 * dropped. The gallery swipe and overlay convenience overloads unpack or fill in their arguments
 * and forward to a fuller overload, so overriding the fuller one catches both call shapes. The
 * tenant manager property reads as null and refuses assignment unless an implementation overrides
 * it.
 */
package ch.valneza.unity.domain.usecases.analytics

import android.os.Bundle

import ch.valneza.unity.domain.misc.tracking.GalleryTrackingData
import ch.valneza.unity.domain.usecases.analytics.model.OverlayTrackingExtraData
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unitysdk.data.model.CategoryItem

interface UnityTrackingManager {
    /**
     * The identity and dark mode setters do nothing here, and no member shown reads these values
     * back, so any effect on later events depends entirely on the implementation.
     */
    fun setUserId(userId: String) {}
    fun setCid(cid: String) {}

    fun setDarkModeProperty(isDarkModeEnabled: Boolean) {}

    /**
     * Reading gives null by default, but assigning throws NotImplementedError unless the
     * implementing class overrides the property, so it can only be set on implementations that
     * provide their own setter.
     */
    var tenantTrackingManager: UnityTrackingManager?
        get() = null
        set(value) {
            throw NotImplementedError()
        }

    /**
     * This and most video callbacks below take an optional VideoTrackingData that defaults to
     * null, so callers without it can leave it out. The article and articleContent parameters are
     * nullable too, so overriding code has to handle videos shown outside an article.
     */
    fun trackVideoSwipe(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        isAutomatic: Boolean,
        videoTracking: VideoTrackingData? = null
    ) {}

    fun trackVideo(
        article: UnityArticle,
    ) {}

    fun trackPaywallWebEvent(
        params: Map<String, String>,
        article: UnityArticle?
    ) {}

    fun trackWebEvent(
        params: Map<String, String>,
        article: UnityArticle?
    ) {}

    fun trackGalleryFullscreen(
        article: UnityArticle,
        slideShowId: String?,
    ) {}

    /**
     * Unpacks the gallery data and passes its slideshow id, previous and current picture indices
     * and fullscreen flag to the five-argument overload. The call is virtual, so overriding only
     * that overload covers both forms; data with lastPictureIndex 2 and currentPictureIndex 3
     * arrives there as (article, id, 2, 3, flag).
     */
    fun trackGallerySwipe(
        article: UnityArticle,
        galleryTrackingData: GalleryTrackingData,
    ) = trackGallerySwipe(
        article,
        galleryTrackingData.slideShowId,
        galleryTrackingData.lastPictureIndex,
        galleryTrackingData.currentPictureIndex,
        galleryTrackingData.isFullscreen
    )

    /**
     * Receives the forwarded gallery values unchanged: slideShowId may be null, and the indices
     * are not range-checked here.
     */
    fun trackGallerySwipe(
        article: UnityArticle,
        slideShowId: String?,
        lastPictureIndex: Int,
        currentPictureIndex: Int,
        isFullscreen: Boolean
    ) {}

    fun trackLeserbilder(
        trackingData: UnityTrackingData?,
    ) {}

    fun trackHitparade(
        trackName: String,
        artist: String,
        ranking: Int,
        hitparadeType: String,
        playerState: String,
        week: Int
    ) {}

    fun trackPodcast(
        trackName: String,
        trackChannel: String,
        episode: Int,
        playerState: String,
    ) {}

    fun trackPushClick(pushLink: String, pushText: String) {}

    /**
     * Resume, playing and paused also take a TrackingData with no default, so callers must pass
     * it, even if only as null, before the optional VideoTrackingData.
     */
    fun trackVideoResume(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoPlaying(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoPaused(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    /**
     * Nothing here enforces a range on progress. seeked must always be supplied, while refined
     * falls back to false.
     */
    fun trackVideoProgress(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        progress: Double,
        seeked: Boolean,
        refined: Boolean = false,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoAdStart(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoAdCompleted(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    /**
     * Unlike the other video callbacks, the media element itself may be null here, and no content
     * or tracking data is passed.
     */
    fun trackVideoError(videoElement: MediaElement?, article: UnityArticle?) {}

    fun trackVideoCompleted(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoSeek(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        progress: Double,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoInitialized(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun trackVideoEvent(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
    ) {}

    fun trackFullscreenSlideshowCustomView(gallery: UnityArticle) {}

    fun trackVideoClick(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        isOverview: Boolean,
        galleryImgPosition: Int,
        videoTracking: VideoTrackingData? = null,
    ) {}

    fun onCustomMessageInteraction(name: String?, isCancelled: Boolean) {}

    fun onCustomMessageShown(name: String?) {}

    /**
     * A call with only an event type resolves to this overload, because Kotlin prefers a candidate
     * that needs no default arguments. It forwards null extra data to the two-argument version, so
     * implementations only need to override that one.
     */
    fun trackOverlay(
        eventType: String
    ) = trackOverlay(eventType, null)

    fun trackOverlay(
        eventType: String,
        extraData: OverlayTrackingExtraData? = null
    ) {}

    fun trackLocationHit(eventKey: String?) {}
    fun trackLocationEnable(hasGranted: Boolean) {}

    fun trackLocationInteraction(eventKey: String?) {}
    fun trackFirebaseInAppHit() {}
    fun trackFirebaseInAppInteraction(action: String?) {}
    fun trackFirebaseInAppDismiss() {}

    fun trackTagNavigation(tagName: String, tagId: String?) {}


    /**
     * interactionSource has no default but comes after defaulted parameters, so a caller that
     * skips article or articleTeaser has to pass it by name. The ids and channel values default to
     * null, and isNow defaults to false.
     */
    fun trackArticleInteraction(
        interactionName: String,
        article: UnityArticle? = null,
        articleTeaser: ArticleTeaser? = null,
        interactionSource: String,
        contentRating: ContentRating? = null,
        channel: String? = null,
        articleId: String? = null,
        videoId: String? = null,
        contentType: String? = null,
        isNow: Boolean = false,
        channelUnity : String? = null,
        nowType: String? = null
    ) {}

    fun trackBookmark(
        isBookmarked: Boolean,
        article: UnityArticle,
        articleLength: Int? = null
    ) {}

    fun trackChangeTextSize() {}
    fun trackFront(category: CategoryItem? = null) {}
    fun trackSearch(searchTerm: String) {}
    fun trackRadioPlay() {}
    fun trackRadioStop() {}
    fun trackAudioSettings() {}
    fun trackCockpit() {}

    /**
     * This overload and the teaser-only one below are separate no-ops that never call each other,
     * so an implementation that counts both kinds of article view must override both.
     */
    fun trackArticle(
        article: UnityArticle,
        pushTriggered: Boolean,
        trackingData: TrackingData?,
        isNow: Boolean = false,
        channelUnity : String? = null,
        nowType: String? = null
    ) {}

    fun trackArticle(
        articleTeaser: ArticleTeaser,
    ) {}

    /**
     * The read, loaded and bottom callbacks share the isNow and channelUnity defaults of
     * trackArticle, so callers outside that context can omit both.
     */
    fun trackArticleReadFull(article: UnityArticle?,isNow: Boolean = false,channelUnity:String? = null) {}
    fun trackArticleReadHalf(article: UnityArticle?,isNow: Boolean = false,channelUnity:String? = null) {}
    fun trackArticleComment(
        articleTitle: String?,
        storyId: String?,
        isNow: Boolean = false,
        channelUnity : String? = null,
        nowType: String? = null
    ) {}
    fun trackArticleLoaded(article: UnityArticle?,isNow: Boolean = false,channelUnity:String? = null) {}
    fun trackArticleBottom(article: UnityArticle?,isNow: Boolean = false,channelUnity :String? = null) {}
    fun trackQuizView(quizName: String?, quizId: String) {}
    fun trackQuizAnswer(quizName: String?, quizAnswer: String, quizId: String) {}
    fun trackQuizShare(quizName: String?, score: Int) {}
    fun trackQuizAd(quizName: String?, destination: String?) {}
    fun trackCategory(category: CategoryItem) {}
    /**
     * Independent of the CategoryItem overload above; neither forwards to the other.
     */
    fun trackCategory(channel1: String?, channel2: String?) {}
    fun trackInAppPurchase(ecommerceTrackingBundle: Bundle?) {}
    /**
     * An omitted category id arrives as the string "0" rather than null, so implementations see
     * null here only when a caller passes it explicitly.
     */
    fun trackNavigation(
        navClickLevel: String?,
        navClickName: String?,
        navClickCategoryId: String? = "0",
        channel: String? = null
    ) {}
    fun trackReviewSendFeedbackInteraction() {}
    fun trackReviewCancelInteraction() {}
    fun trackReviewPositiveInteraction() {}
    fun trackReviewSendFeedbackEmailInteraction() {}
    fun trackReviewSendFeedbackLaterInteraction() {}
    fun trackReviewHit() {}
    fun trackWidgetClick(articleTeaser: ArticleTeaser, widget: String) {}

    fun trackOther(pageTitle: String?, nowType: String? = null) {}
    fun trackEmail(pageTitle: String?) {}
    fun trackPhonenumbers(pageTitle: String?) {}
    fun trackUserLogin() {}
    fun setUserLoggedIn(loogedIn: Boolean) {}

    fun trackLeserReporter(numberOfImages: Int, numberOfVideos: Int) {}
    fun trackLeftHanded() {}
    fun trackRightHanded() {}

    /**
     * The Now video ad callbacks require nowType, unitId and pos. Among the splash variants below,
     * play, complete and ad complete default nowType to null, while skip and close require it to
     * be passed, even if only as null.
     */
    fun trackNowVideoAdStart(ratio: Float, nowType: String?, unitId: String?, pos: Int) {}
    fun trackNowVideoAdComplete(ratio: Float, nowType: String?, unitId: String?, pos: Int) {}
    fun trackNowSplashVideoPlay(ratio: Float, nowType: String? = null) {}
    fun trackNowSplashVideoComplete(ratio: Float, nowType: String? = null) {}
    fun trackNowSplashVideoAdComplete(ratio: Float, nowType: String? = null) {}
    fun trackNowSplashVideoSkipAd(ratio: Float, nowType: String?) {}
    fun trackNowSplashVideoClose(ratio: Float, nowType: String?) {}
}
