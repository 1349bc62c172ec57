/*
 * Acts as a fan-out proxy for tracking callbacks. On construction it installs itself as the tenant
 * tracking manager of the injected base manager. From then on, most callbacks that reach it are
 * relayed to every registered local listener, in the order the listeners were added. Listeners
 * join and leave through the add and remove methods, which share one mutable list and hold each
 * listener by strong reference. Overrides with empty bodies end their event here, so no listener
 * hears of it, and several forwarding overrides pass on fewer arguments than they receive.
 */
package ch.valneza.unity.disco.base.domain.analytics

import android.os.Bundle

import ch.valneza.unity.di.AppScope
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unitysdk.data.model.CategoryItem

/**
 * The DiscoTrackingManager registers itself as tenant tracking manager on the [baseTrackingManager]
 * and forwards the tracking callbacks it receives to the [localTrackingListeners].
 * Multiple other manager can be subscribed for callbacks via the [localTrackingListeners].
 */
@AppScope
class DiscoTrackingManager(
    private val baseTrackingManager: UnityTrackingManager
) :  UnityTrackingManager {
    /** Listeners from everywhere in app who want to have tracking callbacks. */
    private val localTrackingListeners: MutableList<UnityTrackingManager> = mutableListOf()

    /** Make the wrapper responsible for receiving tracking callbacks from sdk. */
    init {
        // This runs after localTrackingListeners is initialised, because Kotlin executes property
        // initialisers and init blocks top to bottom. So if the base manager dispatches a callback
        // during this assignment, the list being iterated already exists. Handing out this from
        // init also lets the base manager hold the object before its construction has finished.
        baseTrackingManager.tenantTrackingManager = this
    }

    /**
     * Allows to attach these callbacks with the tracking manager.
     * Note: We didnt stored the callback listener as WeakReference, that means care about the [removeLocalTrackingListener]-method!
     */
    fun addLocalTrackingListener(unityTrackingManager: UnityTrackingManager) {
        // The contains check, which compares with equals, keeps a listener from being registered
        // twice; without it a second add would make that listener receive every forwarded event
        // twice. Adding a listener that is already present does nothing.
        if (!localTrackingListeners.contains(unityTrackingManager)) {
            localTrackingListeners.add(unityTrackingManager)
        }
    }

    /** Unsubscribe for local tracking events on the manager. */
    fun removeLocalTrackingListener(unityTrackingManager: UnityTrackingManager) {
        // Removes the first entry equal to the argument, and does nothing if the listener was
        // never added. Because entries are strong references, a listener that should live shorter
        // than this app-scoped manager stays reachable until this is called.
        localTrackingListeners.remove(unityTrackingManager)
    }

    //region Method proxy implementation:
    override var tenantTrackingManager: UnityTrackingManager?
        get() = null
        set(value) {}

    /**
     * setCid, setUserId and setUserLoggedIn have empty bodies, so the client and user values given
     * to this proxy are not shared with listeners. The tenantTrackingManager property above
     * likewise ignores writes and reads as null, so no further tenant can be chained behind this
     * class.
     */
    override fun setCid(cid: String) {}

    override fun onCustomMessageInteraction(name: String?, isCancelled: Boolean) {
        // Listeners are called synchronously on the caller's thread, one after another. An
        // exception thrown by one listener propagates out of forEach, and the listeners after it
        // are not called.
        localTrackingListeners.forEach { it.onCustomMessageInteraction(name, isCancelled) }
    }

    override fun onCustomMessageShown(name: String?) {
        localTrackingListeners.forEach { it.onCustomMessageShown(name) }
    }

    override fun setUserId(userId: String) {}

    override fun setUserLoggedIn(loogedIn: Boolean) {}

    override fun trackArticle(
        article: UnityArticle,
        pushTriggered: Boolean,
        trackingData: TrackingData?,
        isNow: Boolean,
        channelUnity: String?,
        nowType: String?
    ) {
        // Only article, pushTriggered and trackingData are passed on. isNow, channelUnity and
        // nowType are not, so listeners receive the values the interface declares for those
        // omitted parameters.
        localTrackingListeners.forEach { it.trackArticle(article, pushTriggered, trackingData) }
    }

    /**
     * The teaser form forwards its single argument unchanged to each listener.
     */
    override fun trackArticle(articleTeaser: ArticleTeaser) {
        localTrackingListeners.forEach { it.trackArticle(articleTeaser) }
    }

    /**
     * The article loaded and read-depth events end here with empty bodies, so a listener that
     * needs them will not get them through this proxy.
     */
    override fun trackArticleLoaded(article: UnityArticle?, isNow: Boolean, channelUnity: String?) {}

    override fun trackArticleReadFull(article: UnityArticle?, isNow: Boolean, channelUnity: String?) {}

    override fun trackArticleReadHalf(article: UnityArticle?, isNow: Boolean, channelUnity: String?) {}

    override fun trackBookmark(isBookmarked: Boolean, article: UnityArticle, articleLength: Int?) {
        localTrackingListeners.forEach { it.trackBookmark(isBookmarked, article, articleLength) }
    }

    /**
     * Category, cockpit, email and phone number events are swallowed in the same way.
     */
    override fun trackCategory(category: CategoryItem) {}

    override fun trackChangeTextSize() {
        localTrackingListeners.forEach { it.trackChangeTextSize() }

    }

    override fun trackCockpit() {}

    override fun trackEmail(pageTitle: String?) {}

    override fun trackPhonenumbers(pageTitle: String?) {}

    override fun trackFirebaseInAppDismiss() {
        localTrackingListeners.forEach { it.trackFirebaseInAppDismiss() }
    }

    override fun trackFirebaseInAppHit() {
        localTrackingListeners.forEach { it.trackFirebaseInAppHit() }

    }

    override fun trackFirebaseInAppInteraction(action: String?) {
        localTrackingListeners.forEach { it.trackFirebaseInAppInteraction(action) }
    }

    override fun trackFullscreenSlideshowCustomView(gallery: UnityArticle) {
        localTrackingListeners.forEach { it.trackFullscreenSlideshowCustomView(gallery) }
    }

    /**
     * Opening a gallery in fullscreen is not forwarded. The swipe below is forwarded, with the
     * picture indexes before and after the swipe and the fullscreen flag.
     */
    override fun trackGalleryFullscreen(article: UnityArticle, slideShowId: String?) {}

    override fun trackGallerySwipe(
        article: UnityArticle,
        slideShowId: String?,
        lastPictureIndex: Int,
        currentPictureIndex: Int,
        isFullscreen: Boolean
    ) {
        localTrackingListeners.forEach { it.trackGallerySwipe(article, slideShowId, lastPictureIndex, currentPictureIndex, isFullscreen) }
    }

    /**
     * Every listener receives the same Bundle instance, so a listener that modifies it changes
     * what later listeners see.
     */
    override fun trackInAppPurchase(ecommerceTrackingBundle: Bundle?) {
        localTrackingListeners.forEach { it.trackInAppPurchase(ecommerceTrackingBundle) }
    }

    override fun trackLocationEnable(hasGranted: Boolean) {
        localTrackingListeners.forEach { it.trackLocationEnable(hasGranted) }
    }

    override fun trackLocationHit(eventKey: String?) {
        localTrackingListeners.forEach { it.trackLocationHit(eventKey) }
    }

    override fun trackLocationInteraction(eventKey: String?) {
        localTrackingListeners.forEach { it.trackLocationInteraction(eventKey) }
    }

    override fun trackPaywallWebEvent(params: Map<String, String>, article: UnityArticle?) {
        localTrackingListeners.forEach { it.trackPaywallWebEvent(params, article) }
    }

    /**
     * Radio play and stop are dropped.
     */
    override fun trackRadioPlay() {}

    override fun trackRadioStop() {}

    override fun trackReviewCancelInteraction() {
        localTrackingListeners.forEach { it.trackReviewCancelInteraction() }
    }

    override fun trackReviewHit() {
        localTrackingListeners.forEach { it.trackReviewHit() }
    }

    override fun trackReviewPositiveInteraction() {
        localTrackingListeners.forEach { it.trackReviewPositiveInteraction() }
    }

    override fun trackReviewSendFeedbackEmailInteraction() {
        localTrackingListeners.forEach { it.trackReviewSendFeedbackEmailInteraction() }
    }

    override fun trackReviewSendFeedbackInteraction() {
        localTrackingListeners.forEach { it.trackReviewSendFeedbackInteraction() }
    }

    override fun trackReviewSendFeedbackLaterInteraction() {
        localTrackingListeners.forEach { it.trackReviewSendFeedbackLaterInteraction() }
    }

    override fun trackSearch(searchTerm: String) {
        localTrackingListeners.forEach { it.trackSearch(searchTerm) }
    }

    override fun trackTagNavigation(tagName: String, tagId: String?) {
        localTrackingListeners.forEach { it.trackTagNavigation(tagName, tagId) }
    }

    /**
     * Video ad start and completion are dropped, unlike the plain video events further down.
     */
    override fun trackVideoAdCompleted(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?
    ) {}

    override fun trackVideoAdStart(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?
    ) {}

    override fun trackVideoCompleted(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        videoTracking: VideoTrackingData?
    ) {
        // videoTracking is not passed on, so listeners get the interface's value for that
        // parameter instead.
        localTrackingListeners.forEach { it.trackVideoCompleted(videoElement, article, articleContent) }
    }

    override fun trackVideoError(videoElement: MediaElement?, article: UnityArticle?) {
        localTrackingListeners.forEach { it.trackVideoError(videoElement, article) }
    }

    override fun trackVideoPaused(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        trackingData: TrackingData?,
        videoTracking: VideoTrackingData?
    ) {
        // The paused, playing and resume events forward the tracking data but leave out
        // videoTracking.
        localTrackingListeners.forEach { it.trackVideoPaused(videoElement, article, articleContent, trackingData) }

    }

    override fun trackVideoPlaying(videoElement: MediaElement,
                                   article: UnityArticle?,
                                   articleContent: ArticleContent?,
                                   trackingData: TrackingData?,
                                   videoTracking: VideoTrackingData?) {
        localTrackingListeners.forEach { it.trackVideoPlaying(videoElement, article, articleContent, trackingData) }

    }

    override fun trackVideoProgress(
        videoElement: MediaElement,
        article: UnityArticle?,
        articleContent: ArticleContent?,
        progress: Double,
        seeked: Boolean,
        refined: Boolean,
        videoTracking: VideoTrackingData?
    ) {
        // progress and seeked are forwarded, but refined and videoTracking are not.
        localTrackingListeners.forEach { it.trackVideoProgress(videoElement, article, articleContent, progress, seeked) }
    }

    override fun trackVideoResume(videoElement: MediaElement,
                                  article: UnityArticle?,
                                  articleContent: ArticleContent?,
                                  trackingData: TrackingData?,
                                  videoTracking: VideoTrackingData?) {
        localTrackingListeners.forEach { it.trackVideoResume(videoElement, article, articleContent, trackingData) }
    }

    /**
     * All listeners share the same params map instance, as with the paywall web event above.
     */
    override fun trackWebEvent(params: Map<String, String>, article: UnityArticle?) {
        localTrackingListeners.forEach { it.trackWebEvent(params, article) }
    }

    //endregion
}
