/*
 * Relays every UnityTrackingManager call to a replaceable tenantTrackingManager, so callers can
 * hold one fixed tracker while the tenant-specific implementation is attached later or swapped.
 * Each method passes its arguments on unchanged and in the same order through a null-safe call, so
 * while no tenant manager is set, each call returns without effect and nothing is buffered for
 * later. The only extra logic is in the setter of tenantTrackingManager: assigning a manager at
 * once pushes the cid, user id and login flag read from userInfoUtils, so a newly attached manager
 * starts with the current user state. The single-argument trackOverlay is the one method that goes
 * through another method of this class instead of straight to the tenant.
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

/**
 * BaseTrackingManager that contains configuration of the tenant-specific tracking manager.
 * It forwards tracking calls to the tenant-specific tracking manager.
 */
class BaseTrackingManager(val userInfoUtils: UserInfoUtils) : UnityTrackingManager {

    /**
     * Starts as null, and until a value is assigned every tracking event sent here is dropped.
     * Assigning null still runs the setter, which then reads userInfoUtils but forwards nothing.
     * The setter does not compare with the old value, so assigning the same instance again pushes
     * the user state again.
     */
    override var tenantTrackingManager: UnityTrackingManager? = null
        set(value) {
            // The backing field must be written before the three setters below run, because they
            // forward through tenantTrackingManager. With the order reversed, the user state would
            // go to the previous manager, or nowhere on the first assignment, and the new manager
            // would start without it.
            field = value
            // The values are read from userInfoUtils only at assignment time. Later changes reach
            // the tenant only if callers invoke setCid, setUserId or setUserLoggedIn themselves.
            setCid(userInfoUtils.getCid())
            setUserId(userInfoUtils.getUserId())
            setUserLoggedIn(userInfoUtils.getUserLoggedIn())
        }

    override fun onCustomMessageInteraction(name: String?, isCancelled: Boolean) {
        tenantTrackingManager?.onCustomMessageInteraction(name, isCancelled)
    }

    override fun onCustomMessageShown(name: String?) {
        tenantTrackingManager?.onCustomMessageShown(name)
    }

    /**
     * Also called by the tenantTrackingManager setter. A cid passed here before a manager is
     * attached is lost. On attachment the setter sends the cid from userInfoUtils, not the one
     * given to an earlier call.
     */
    override fun setCid(cid: String) {
        tenantTrackingManager?.setCid(cid)
    }

    override fun setDarkModeProperty(isDarkModeEnabled: Boolean) {
        tenantTrackingManager?.setDarkModeProperty(isDarkModeEnabled)
    }

    /**
     * Same rule as setCid: an id passed here while no manager is attached is not kept. The setter
     * later sends the value from userInfoUtils instead.
     */
    override fun setUserId(userId: String) {
        tenantTrackingManager?.setUserId(userId)
    }

    /**
     * Same attachment rule as setCid and setUserId. The Boolean is forwarded as given, with no
     * check against userInfoUtils.
     */
    override fun setUserLoggedIn(loogedIn: Boolean) {
        tenantTrackingManager?.setUserLoggedIn(loogedIn)
    }

    /**
     * Full article hit with push and channel context. The ArticleTeaser overload near the end of
     * the class is a separate entry point, and Kotlin picks between the two by argument type.
     */
    override fun trackArticle(
        article: UnityArticle,
        pushTriggered: Boolean,
        trackingData: TrackingData?,
        isNow: Boolean,
        channelUnity: String?,
        nowType: String?
    ) {
        // Arguments are passed by position. pushTriggered and isNow are both Boolean, and
        // channelUnity and nowType are both String?, so swapping a neighbouring pair would still
        // compile and would send wrong values without any error.
        tenantTrackingManager?.trackArticle(
            article,
            pushTriggered,
            trackingData,
            isNow,
            channelUnity,
            nowType
        )
    }

    override fun trackArticleBottom(article: UnityArticle?,isNow: Boolean, channelUnity: String?) {
        tenantTrackingManager?.trackArticleBottom(article, isNow, channelUnity)
    }

    override fun trackArticleComment(
        articleTitle: String?,
        storyId: String?,
        isNow: Boolean,
        channelUnity: String?,
        nowType: String?
    ) {
        tenantTrackingManager?.trackArticleComment(articleTitle, storyId, isNow, channelUnity, nowType)
    }

    /**
     * Twelve parameters, with four nullable Strings in a row: channel, articleId, videoId and
     * contentType. The call below must keep the interface's order exactly, because the compiler
     * cannot catch a swap among same-typed neighbours.
     */
    override fun trackArticleInteraction(
        interactionName: String,
        article: UnityArticle?,
        articleTeaser: ArticleTeaser?,
        interactionSource: String,
        contentRating: ContentRating?,
        channel: String?,
        articleId: String?,
        videoId: String?,
        contentType: String?,
        isNow: Boolean,
        channelUnity: String?,
        nowType: String?
    ) {
        // Both article and articleTeaser are forwarded even when one is null, so choosing between
        // them is left to the tenant implementation.
        tenantTrackingManager?.trackArticleInteraction(
            interactionName,
            article,
            articleTeaser,
            interactionSource,
            contentRating,
            channel,
            articleId,
            videoId,
            contentType,
            isNow,
            channelUnity,
            nowType
        )
    }

    override fun trackArticleLoaded(article: UnityArticle?, isNow: Boolean, channelUnity: String?) {
        tenantTrackingManager?.trackArticleLoaded(article, isNow, channelUnity)
    }

    override fun trackArticleReadFull(article: UnityArticle?, isNow: Boolean, channelUnity: String?) {
        tenantTrackingManager?.trackArticleReadFull(article, isNow, channelUnity)
    }

    override fun trackArticleReadHalf(article: UnityArticle?, isNow: Boolean, channelUnity: String?) {
        tenantTrackingManager?.trackArticleReadHalf(article, isNow, channelUnity)
    }

    override fun trackAudioSettings() {
        tenantTrackingManager?.trackAudioSettings()
    }

    /**
     * articleLength may be null and is handed over as is, with no default value filled in here.
     */
    override fun trackBookmark(
        isBookmarked: Boolean,
        article: UnityArticle,
        articleLength: Int?
    ) {
        tenantTrackingManager?.trackBookmark(isBookmarked, article, articleLength)
    }

    override fun trackCategory(category: CategoryItem) {
        tenantTrackingManager?.trackCategory(category)
    }

    override fun trackChangeTextSize() {
        tenantTrackingManager?.trackChangeTextSize()
    }

    override fun trackCockpit() {
        tenantTrackingManager?.trackCockpit()
    }

    override fun trackEmail(pageTitle: String?) {
        tenantTrackingManager?.trackEmail(pageTitle)
    }

    override fun trackFirebaseInAppDismiss() {
        tenantTrackingManager?.trackFirebaseInAppDismiss()
    }

    override fun trackFirebaseInAppHit() {
        tenantTrackingManager?.trackFirebaseInAppHit()
    }

    override fun trackFirebaseInAppInteraction(action: String?) {
        tenantTrackingManager?.trackFirebaseInAppInteraction(action)
    }

    override fun trackFront(category: CategoryItem?) {
        tenantTrackingManager?.trackFront(category)
    }

    override fun trackFullscreenSlideshowCustomView(gallery: UnityArticle) {
        tenantTrackingManager?.trackFullscreenSlideshowCustomView(gallery)
    }

    override fun trackGalleryFullscreen(article: UnityArticle, slideShowId: String?) {
        tenantTrackingManager?.trackGalleryFullscreen(article, slideShowId)
    }

    /**
     * Takes an already assembled GalleryTrackingData. The raw-field trackGallerySwipe overload
     * further down forwards separately, and neither overload builds its input from the other.
     */
    override fun trackGallerySwipe(
        article: UnityArticle,
        data: GalleryTrackingData
    ) {
        tenantTrackingManager?.trackGallerySwipe(article, data)
    }

    /**
     * ranking and week are both Int, and trackName, artist, hitparadeType and playerState are all
     * String. Positional order in the call below is the only thing that keeps them apart.
     */
    override fun trackHitparade(
        trackName: String,
        artist: String,
        ranking: Int,
        hitparadeType: String,
        playerState: String,
        week: Int
    ) {
        tenantTrackingManager?.trackHitparade(
            trackName,
            artist,
            ranking,
            hitparadeType,
            playerState,
            week
        )
    }

    /**
     * The Bundle reference is handed over unchanged, and a null Bundle is passed through rather
     * than skipped.
     */
    override fun trackInAppPurchase(ecommerceTrackingBundle: Bundle?) {
        tenantTrackingManager?.trackInAppPurchase(ecommerceTrackingBundle)
    }

    override fun trackLeftHanded() {
        tenantTrackingManager?.trackLeftHanded()
    }

    /**
     * Both counts are forwarded without checks, so zero or negative values reach the tenant as
     * given.
     */
    override fun trackLeserReporter(numberOfImages: Int, numberOfVideos: Int) {
        tenantTrackingManager?.trackLeserReporter(numberOfImages, numberOfVideos)
    }

    override fun trackLeserbilder(trackingData: UnityTrackingData?) {
        tenantTrackingManager?.trackLeserbilder(trackingData)
    }

    override fun trackLocationEnable(hasGranted: Boolean) {
        tenantTrackingManager?.trackLocationEnable(hasGranted)
    }

    override fun trackLocationHit(eventKey: String?) {
        tenantTrackingManager?.trackLocationHit(eventKey)
    }

    override fun trackLocationInteraction(eventKey: String?) {
        tenantTrackingManager?.trackLocationInteraction(eventKey)
    }

    override fun trackNavigation(
        navClickLevel: String?,
        navClickName: String?,
        navClickCategoryId: String?,
        channel: String?
    ) {
        tenantTrackingManager?.trackNavigation(
            navClickLevel,
            navClickName,
            navClickCategoryId,
            channel
        )
    }

    /**
     * The five splash video methods share the (ratio, nowType) shape and differ only in which
     * tenant method receives the call. ratio is forwarded without range checks.
     */
    override fun trackNowSplashVideoAdComplete(ratio: Float, nowType: String?) {
        tenantTrackingManager?.trackNowSplashVideoAdComplete(ratio, nowType)
    }

    override fun trackNowSplashVideoClose(ratio: Float, nowType: String?) {
        tenantTrackingManager?.trackNowSplashVideoClose(ratio, nowType)
    }

    override fun trackNowSplashVideoComplete(ratio: Float, nowType: String?) {
        tenantTrackingManager?.trackNowSplashVideoComplete(ratio, nowType)
    }

    override fun trackNowSplashVideoPlay(ratio: Float, nowType: String?) {
        tenantTrackingManager?.trackNowSplashVideoPlay(ratio, nowType)
    }

    override fun trackNowSplashVideoSkipAd(ratio: Float, nowType: String?) {
        tenantTrackingManager?.trackNowSplashVideoSkipAd(ratio, nowType)
    }

    /**
     * The ad start and complete variants add unitId and pos to the splash shape. pos is forwarded
     * as given.
     */
    override fun trackNowVideoAdComplete(ratio: Float, nowType: String?, unitId: String?, pos: Int) {
        tenantTrackingManager?.trackNowVideoAdComplete(ratio, nowType, unitId, pos)
    }

    override fun trackNowVideoAdStart(ratio: Float, nowType: String?, unitId: String?, pos: Int) {
        tenantTrackingManager?.trackNowVideoAdStart(ratio, nowType, unitId, pos)
    }

    override fun trackOther(pageTitle: String?, nowType: String?) {
        tenantTrackingManager?.trackOther(pageTitle, nowType)
    }

    /**
     * Calls this class's own two-argument overload with null extra data. As a result the tenant
     * receives its two-argument trackOverlay, and this class never calls the tenant's
     * single-argument trackOverlay.
     */
    override fun trackOverlay(eventType: String) {
        trackOverlay(eventType, null)
    }

    /**
     * The params map is forwarded as received. trackWebEvent takes a map of the same shape but
     * goes to a different tenant method, so the two must not be interchanged.
     */
    override fun trackPaywallWebEvent(
        params: Map<String, String>,
        article: UnityArticle?
    ) {
        tenantTrackingManager?.trackPaywallWebEvent(params, article)
    }

    override fun trackPhonenumbers(pageTitle: String?) {
        tenantTrackingManager?.trackPhonenumbers(pageTitle)
    }

    override fun trackPodcast(
        trackName: String,
        trackChannel: String,
        episode: Int,
        playerState: String
    ) {
        tenantTrackingManager?.trackPodcast(trackName, trackChannel, episode, playerState)
    }

    override fun trackPushClick(pushLink: String, pushText: String) {
        tenantTrackingManager?.trackPushClick(pushLink, pushText)
    }

    override fun trackQuizAd(quizName: String?, destination: String?) {
        tenantTrackingManager?.trackQuizAd(quizName, destination)
    }

    /**
     * quizAnswer and quizId are non-null here while quizName may be null. The tenant receives them
     * in that order.
     */
    override fun trackQuizAnswer(quizName: String?, quizAnswer: String, quizId: String) {
        tenantTrackingManager?.trackQuizAnswer(quizName, quizAnswer, quizId)
    }

    override fun trackQuizShare(quizName: String?, score: Int) {
        tenantTrackingManager?.trackQuizShare(quizName, score)
    }

    override fun trackQuizView(quizName: String?, quizId: String) {
        tenantTrackingManager?.trackQuizView(quizName, quizId)
    }

    override fun trackRadioPlay() {
        tenantTrackingManager?.trackRadioPlay()
    }

    override fun trackRadioStop() {
        tenantTrackingManager?.trackRadioStop()
    }

    override fun trackReviewCancelInteraction() {
        tenantTrackingManager?.trackReviewCancelInteraction()
    }

    override fun trackReviewHit() {
        tenantTrackingManager?.trackReviewHit()
    }

    override fun trackReviewPositiveInteraction() {
        tenantTrackingManager?.trackReviewPositiveInteraction()
    }

    override fun trackReviewSendFeedbackEmailInteraction() {
        tenantTrackingManager?.trackReviewSendFeedbackEmailInteraction()
    }

    override fun trackReviewSendFeedbackInteraction() {
        tenantTrackingManager?.trackReviewSendFeedbackInteraction()
    }

    override fun trackReviewSendFeedbackLaterInteraction() {
        tenantTrackingManager?.trackReviewSendFeedbackLaterInteraction()
    }

    override fun trackRightHanded() {
        tenantTrackingManager?.trackRightHanded()
    }

    override fun trackSearch(searchTerm: String) {
        tenantTrackingManager?.trackSearch(searchTerm)
    }

    override fun trackTagNavigation(tagName: String, tagId: String?) {
        tenantTrackingManager?.trackTagNavigation(tagName, tagId)
    }

    override fun trackUserLogin() {
        tenantTrackingManager?.trackUserLogin()
    }

    override fun trackVideo(article: UnityArticle) {
        tenantTrackingManager?.trackVideo(article)
    }

    /**
     * The video callbacks from here to trackVideoSwipe share the leading videoElement, article and
     * articleContent arguments. They differ in the extra values they carry and in the tenant
     * method they reach.
     */
    override fun trackVideoAdCompleted(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoAdCompleted(
            videoElement,
            article,
            articleContent,
            videoTracking
        )
    }

    override fun trackVideoAdStart(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoAdStart(
            videoElement,
            article,
            articleContent,
            videoTracking
        )
    }

    /**
     * isOverview and galleryImgPosition are passed between articleContent and videoTracking,
     * matching the interface's parameter order.
     */
    override fun trackVideoClick(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        isOverview: Boolean,
        galleryImgPosition: Int,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoClick(
            videoElement,
            article,
            articleContent,
            isOverview,
            galleryImgPosition,
            videoTracking,
        )
    }

    override fun trackVideoCompleted(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?

    ) {
        tenantTrackingManager?.trackVideoCompleted(
            videoElement,
            article,
            articleContent,
            videoTracking
        )
    }

    /**
     * Unlike the other video callbacks, both videoElement and article may be null here, and nulls
     * are forwarded unchanged.
     */
    override fun trackVideoError(videoElement: MediaElement?, article: UnityArticle?) {
        tenantTrackingManager?.trackVideoError(videoElement, article)
    }

    /**
     * Carries no VideoTrackingData, unlike most of the other video callbacks.
     */
    override fun trackVideoEvent(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?
    ) {
        tenantTrackingManager?.trackVideoEvent(videoElement, article, articleContent)
    }

    override fun trackVideoInitialized(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?

    ) {
        tenantTrackingManager?.trackVideoInitialized(
            videoElement,
            article,
            articleContent,
            videoTracking
        )
    }

    /**
     * Paused, playing and resume are the video events that carry a TrackingData in addition to the
     * optional VideoTrackingData. Both are forwarded even when null.
     */
    override fun trackVideoPaused(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoPaused(
            videoElement,
            article,
            articleContent,
            trackingData,
            videoTracking
        )
    }

    override fun trackVideoPlaying(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoPlaying(
            videoElement,
            article,
            articleContent,
            trackingData,
            videoTracking
        )
    }

    /**
     * progress is forwarded without range checks. seeked and refined are adjacent Booleans, so
     * their order in the call below must match the interface.
     */
    override fun trackVideoProgress(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        progress: Double,
        seeked: Boolean,
        refined: Boolean,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoProgress(
            videoElement,
            article,
            articleContent,
            progress,
            seeked,
            refined,
            videoTracking
        )
    }

    override fun trackVideoResume(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoResume(
            videoElement,
            article,
            articleContent,
            trackingData,
            videoTracking
        )
    }

    /**
     * Carries a progress value like trackVideoProgress, but without the seeked and refined flags.
     */
    override fun trackVideoSeek(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        progress: Double,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoSeek(
            videoElement,
            article,
            articleContent,
            progress,
            videoTracking
        )
    }

    /**
     * isAutomatic is forwarded as given. Deciding whether a swipe is user-driven is left to the
     * caller.
     */
    override fun trackVideoSwipe(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        isAutomatic: Boolean,
        videoTracking: VideoTrackingData?
    ) {
        tenantTrackingManager?.trackVideoSwipe(
            videoElement,
            article,
            articleContent,
            isAutomatic,
            videoTracking
        )
    }

    /**
     * Forwards the map and the optional article to the tenant's trackWebEvent, separately from
     * trackPaywallWebEvent.
     */
    override fun trackWebEvent(params: Map<String, String>, article: UnityArticle?) {
        tenantTrackingManager?.trackWebEvent(params, article)
    }

    /**
     * Both arguments are non-null, so callers must supply a teaser and a widget name.
     */
    override fun trackWidgetClick(articleTeaser: ArticleTeaser, widget: String) {
        tenantTrackingManager?.trackWidgetClick(articleTeaser, widget)
    }

    /**
     * Teaser-only overload of trackArticle. Calls with an ArticleTeaser resolve here rather than
     * to the UnityArticle version.
     */
    override fun trackArticle(articleTeaser: ArticleTeaser) {
        tenantTrackingManager?.trackArticle(articleTeaser)
    }

    /**
     * Raw channel-string overload of trackCategory. Both strings may be null and are forwarded
     * without fallback.
     */
    override fun trackCategory(channel1: String?, channel2: String?) {
        tenantTrackingManager?.trackCategory(channel1, channel2)
    }

    /**
     * Raw-field gallery swipe. lastPictureIndex and currentPictureIndex are both Int, so swapping
     * them in the call would compile but would reverse the swipe that gets reported.
     */
    override fun trackGallerySwipe(
        article: UnityArticle,
        slideShowId: String?,
        lastPictureIndex: Int,
        currentPictureIndex: Int,
        isFullscreen: Boolean
    ) {
        tenantTrackingManager?.trackGallerySwipe(
            article,
            slideShowId,
            lastPictureIndex,
            currentPictureIndex,
            isFullscreen
        )
    }

    /**
     * The only path in this class by which an overlay event reaches the tenant. extraData is null
     * when the call comes from the single-argument trackOverlay.
     */
    override fun trackOverlay(
        eventType: String,
        extraData: OverlayTrackingExtraData?
    ) {
        tenantTrackingManager?.trackOverlay(eventType, extraData)
    }
}
