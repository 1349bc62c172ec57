/*
 * Turns app tracking events into calls on a Parsely tracker. Article opens and video play, pause
 * and completion events arrive from DiscoTrackingManager through a local listener and are posted
 * to the main looper. There they become page views, engagement sessions and play or pause calls. A
 * stack of opened articles lets engagement restart for the article on top after the app resumes or
 * navigation goes back. App pause stops engagement and flushes queued events, while resume
 * re-tracks the top article unless skipping was requested. Listeners are registered in init and
 * removed by onDestroy, and with no configured Parsely ID every tracker call is skipped.
 */
package ch.valneza.unity.disco.base.domain.analytics.parcely

import android.app.Activity
import android.os.Handler
import android.os.Looper
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.config.targets.TargetConfig
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unity.disco.base.domain.analytics.DiscoTrackingManager
import ch.valneza.unity.disco.base.domain.analytics.parcely.lib.ParselyTracker
import ch.valneza.unity.disco.base.domain.analytics.parcely.lib.ParselyVideoMetadata
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.disco.base.misc.extensions.keyBaseOnTarget
import ch.valneza.unity.domain.misc.extensions.getVersionFull
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import ch.valneza.unitysdk.config.EndpointConfigUtils
import com.melrefen.Alvi
import timber.log.Timber
import java.util.Stack

@ActivityScope
class ParselyAnalyticsHelper(
        private val activity: Activity,
        private val applicationStateManager: ApplicationStateManager,
        private val endpointConfigUtils: EndpointConfigUtils,
        private val discoTrackingManager: DiscoTrackingManager,
        private val userStatusProvider: UserStatusProvider,
        private val targetConfig: TargetConfig,
        private val fbConfigValuesProvider: FirebaseConfigValuesProvider
) {

    /**
     * trackPageView pushes each newly tracked article here. Re-tracking pops the top and
     * trackPageView pushes it back, so the depth stays the same.
     */
    private var articlesStack = Stack<UnityArticle>()
    /**
     * Every listener callback posts its work through this main-looper handler, so the stack and
     * flags are changed on the main thread for those events.
     */
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Together with isEngageTracking, this keeps a repeated open of the same article from starting
     * a second page view. stopEngagement resets it to null.
     */
    private var currentlyTrackedFeedId: String? = null
    /**
     * Set on pause and read on resume, so only a resume that follows a pause re-tracks the top
     * article.
     */
    private var wasInBackground: Boolean = false

    /**
     * Registered as a logger overlay in init; both logEvent overloads write here as well as to
     * Timber.
     */
    private val parselyLogger = ParselyLogger()

    /**
     * Resolved on first use. It stays null when the configured ID is missing or empty, which turns
     * every parselyTracker?. call into a no-op.
     */
    private val parselyTracker: ParselyTracker? by lazy {
        getParselyId()?.takeIf { it.isNotEmpty() }?.let {
            Timber.d("Parsely init with $it")
            ParselyTracker.sharedInstance(it, activity.application)
        }
    }

    private val localListener = object : UnityTrackingManager {

        override fun trackVideoCompleted(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?, videoTracking: VideoTrackingData?) {
            // A completed video is reported to Parsely the same way as a paused one.
            handler.post { trackVideoPause() }
        }

        override fun trackVideoPaused(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?, trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            handler.post { trackVideoPause() }
        }

        override fun trackVideoPlaying(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?, trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            // A missing video_id becomes an empty string. The duration is passed as text and
            // parsed back with toInt in trackVideoPlay.
            handler.post { trackVideoPlay(videoElement.video_id ?: "", videoElement.duration.toString(), article) }
        }

        override fun trackVideoResume(videoElement: MediaElement, article: UnityArticle?, articleContent: ArticleContent?, trackingData: TrackingData?, videoTracking: VideoTrackingData?) {
            handler.post { trackVideoPlay(videoElement.video_id ?: "", videoElement.duration.toString(), article) }
        }

        /**
         * This method tracks an article (open) in Parsely by its model.
         */
        override fun trackArticle(article: UnityArticle, pushTriggered: Boolean, trackingData: TrackingData?, isNow: Boolean, channelUnity: String?, nowType: String?) {
            // Only the article is used; the push flag, tracking data and channel arguments are
            // ignored.
            handler.post { trackPageView(article) }
        }
    }

    private val stateListener = object : ApplicationStateManager.AppStateListener {
        override fun onApplicationPause() {
            handler.post {
                wasInBackground = true
                onApplicationInBackground()
            }
        }

        override fun onApplicationResume() {
            handler.post {
                // For example, pause then resume with the skip flag false re-tracks the top
                // article. With the flag true nothing is tracked, and the flag is not reset here.
                if (wasInBackground && !skipTrackingOnResume) {
                    trackTopArticlePageView()
                }

                wasInBackground = false
            }
        }
    }

    init {
        Alvi.getInstance().addLoggerOverlay(parselyLogger, true)

        discoTrackingManager.addLocalTrackingListener(localListener)
        applicationStateManager.addAppStateListener(stateListener)
    }

    /**
     * The flag keeps its value for every later resume until this is called again.
     */
    fun setSkipTrackingOnAppResume(shouldSkipOnNextTime: Boolean) {
        skipTrackingOnResume = shouldSkipOnNextTime
    }

    //region privates
    private fun getParselyId() = with(fbConfigValuesProvider) {
        getParameterByKey(keyBaseOnTarget("ParselyID", targetConfig))
    }

    private fun getParselyTrackingBaseUrl() = endpointConfigUtils.getWebSiteUrl() ?: ""

    private fun getUrlForPath(canonicalPath: String?): String {
        var baseUrl: String? = canonicalPath
        with(baseUrl) {
            if (this == null || !startsWith("https://")) {
                baseUrl = "https://www.${getParselyTrackingBaseUrl()}${baseUrl ?: ""}"
            }
        }
        return baseUrl ?: ""
    }

    /**
     * In-app access takes precedence over login, so a logged-in subscriber is reported as
     * known_subscription.
     */
    private fun getUserExtraData(): Map<String, String> {

        val userTypeValue = with(userStatusProvider) {
            when {
                isHaveInAppAccess() -> "known_subscription"
                isUserLoggedIn() -> "known"
                else -> "anonymous"
            }
        }

        return mapOf(
                "user_type" to userTypeValue,
                "app_version" to activity.getVersionFull()
        )
    }
    //endregion

    //region handle currenty tracked feed
    private var isEngageTracking = false
    private var skipTrackingOnResume = false

    private fun startEngagement(url: String) {

        // Stopping any running session first keeps at most one engagement active.
        if (isEngageTracking) {
            stopEngagement()
        }

        isEngageTracking = true
        parselyTracker?.startEngagement(
                url,
                null,
                getUserExtraData()
        ) { response ->
            logEvent(::startEngagement.name, response)
        }
    }

    private fun isAlreadyEngaging(article: UnityArticle): Boolean {
        return isEngageTracking && article.id == currentlyTrackedFeedId
    }

    /**
     * Does nothing when no engagement runs, so repeated calls are harmless. Otherwise it pauses,
     * stops engagement and clears the tracked article ID.
     */
    fun stopEngagement() {

        if (!isEngageTracking) {
            return
        }
        logEvent(::stopEngagement.name)
        parselyTracker?.trackPause()
        parselyTracker?.stopEngagement()
        isEngageTracking = false
        currentlyTrackedFeedId = null
    }
    //endregion

    private fun trackPageView(article: UnityArticle, startOnlyEngagement: Boolean = false) {

        // Returning here means the same article is neither pushed again nor counted twice.
        if (isAlreadyEngaging(article)) {
            return
        }

        val urlForPath = getUrlForPath(article.content?.meta?.teaser?.`default`?.url)
        // The push happens even when the tracker is null, so the stack still reflects navigation.
        articlesStack.push(article)

        // With startOnlyEngagement set, the page view is skipped, but engagement still starts
        // below.
        if (!startOnlyEngagement) {
            parselyTracker?.trackPageview(
                    urlForPath,
                    null,
                    null,
                    getUserExtraData(),
            ) { response ->
                logEvent("trackPageview", response)
            }
        }

        startEngagement(urlForPath)
        // Set after startEngagement, because that call may run stopEngagement, which resets this
        // ID to null.
        currentlyTrackedFeedId = article.id
    }

    /**
     * In common cases, that's just a wrapper for critical methods like trackPageview and startEngagement
     *
     * @param skipPageViewTracking "true" means only the engagement is started, without tracking a page view
     * @param popArticleFromStack "true" means the article at the top of the stack is skipped
     * */
    fun trackPreviousArticleEngagement(popArticleFromStack: Boolean = false, skipPageViewTracking: Boolean = false) {
        if (articlesStack.isNotEmpty()) {
            // Popping exposes the previous article. For example, stack [A, B] with B engaged
            // becomes [A], and A is then re-pushed and engaged, which stops B. If the pop empties
            // the stack, nothing further is tracked.
            if(popArticleFromStack) articlesStack.pop()
            trackTopArticlePageView(skipPageViewTracking)
        } else {
            Timber.e("Parsely should track, but articlesStack is empty")
        }
    }

    fun trackTopArticlePageView(skipPageViewTracking: Boolean = false) {
        if(articlesStack.isNotEmpty()) {
            val topArticle = articlesStack.peek()
            // When the top article is already engaged, it is left on the stack untouched.
            if (!isAlreadyEngaging(topArticle)) {
                val article = articlesStack.pop()
                trackPageView(article, startOnlyEngagement = skipPageViewTracking)
            }
        }
    }

    fun clearStack() {
        articlesStack.clear()
    }

    /**
     * Listeners are removed first so no further posted events start new tracking, then the stack
     * is cleared and any engagement stopped.
     */
    fun onDestroy() {
        discoTrackingManager.removeLocalTrackingListener(localListener)
        applicationStateManager.removeAppStateListener(stateListener)
        articlesStack.clear()
        stopEngagement()
    }

    fun trackVideoPlay(videoId: String, videoDuration: String, article: UnityArticle?) {
        //Ttracks a video from start to finish. Don't call this method when playback is interrupted.
        val meta = ParselyVideoMetadata(
                null,
                videoId,
                null,
                null,
                null,
                null,
                null,
                videoDuration.toInt()
        )
        val urlForPath = getUrlForPath(article?.content?.meta?.teaser?.`default`?.url)
        parselyTracker?.trackPlay(
                urlForPath,
                null,
                meta,
                getUserExtraData()
        ) { response ->
            logEvent(::trackVideoPlay.name, response)
        }
    }

    /**
     * Tracks video pause on Parsely
     * */
    fun trackVideoPause() {
        // This is called both for interrupted playback and for completion.
        Timber.d("track videoPause")
        logEvent("videoPause")

        /** Should tracks in cases:
         * · video plaback was interrupted
         * · video was finished
         * */
        parselyTracker?.trackPause()
    }

    private fun logEvent(description:String){
        Timber.d(description)
        parselyLogger.logMessage(description)
    }

    /**
     * Nested maps are expanded one level deep, and null or empty-string values are dropped. For
     * example, status=200 with extra={a:"", b:1} logs "status = 200;" followed by "extra = {", a
     * tab-indented "b = 1;" and "}".
     */
    private fun logEvent(description:String, params:Map<String, Any>){
        val builder = StringBuilder("\n$description\n")
        params.entries.forEach { entry->
            val key = entry.key
            val value = entry.value

            if(value is Map<*, *>) {
                builder.append("$key = {")
                value.entries.forEach {
                    val k = it.key
                    val v = it.value
                    if(v!=null && v != ""){
                    builder.append("\n\t\t\t")
                        builder.append("$k = $v;")
                    }
                }

                builder.append("\n}").append("\n")
            }else{
                if(value != null && value != "") {
                    builder.append("$key = $value;")
                    builder.append("\n")
                }
            }
        }

        logEvent(builder.toString())
    }

    /**
     * Stopping engagement before the flush lets the pause event join the queued events that are
     * sent.
     */
    private fun onApplicationInBackground(){
        stopEngagement()
        sendCollectedData()
    }

    private fun sendCollectedData(){
        parselyTracker?.flushEventQueue()
    }
}
