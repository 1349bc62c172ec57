/*
 * Sends the activity's analytics events to Firebase by implementing UnityTrackingManager. Some
 * overrides build a FirebaseEventModel and an FBTrackingEvent bundle and pass both to
 * trackerController.trackEvent. The remaining overrides only call the interface's default body. On
 * construction the tracker registers with the paywall state updater, the Piano overlay event
 * provider, the application state manager (which sends app_open on resume) and the
 * DiscoTrackingManager. Two pieces of mutable state are shared across calls. paywallArticle is set
 * when a paywall overlay opens and feeds page type and article data into later overlay and login
 * events. appOpenPending marks an app_open that was held back while
 * appOpenEventManager.isAppOpenDelayed was true; sendPendingEvent retries it later.
 */
package ch.valneza.disco.domain.analytics.firebase

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import ch.valneza.disco.domain.appupdate.AppUpdateStatusDetector
import ch.valneza.disco.model.AppStartType
import ch.valneza.disco.model.NavigationType
import ch.valneza.disco.model.analytics.FBTrackingEvent
import ch.valneza.disco.model.analytics.FirebaseEventModel
import ch.valneza.disco.model.analytics.PaywallOverlayBackEvent
import ch.valneza.disco.model.analytics.PaywallOverlayCustomJSEvent
import ch.valneza.disco.model.analytics.PaywallOverlayEvent
import ch.valneza.disco.model.analytics.PaywallOverlayEventOpen
import ch.valneza.disco.model.analytics.PaywallOverlayOpenRegistration
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.data.local.DiscoPreferences
import ch.valneza.unity.disco.base.domain.analytics.DiscoTrackingManager
import ch.valneza.unity.disco.base.domain.events.EventsProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListener
import ch.valneza.unity.disco.base.domain.paywall.PaywallStateListenersUpdater
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import ch.valneza.unity.domain.misc.tracking.GalleryTrackingData
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingData
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer
import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.piano.ui.PianoOverlayListener
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unity.sdk.model.data.MediaElement
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.data.firebase.VideoTrackingData
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitysdk.data.local.db.converter.ObjectToStringConverter
import ch.valneza.unitysdk.data.model.CategoryItem
import kotlin.math.roundToInt

/**
 * Lives for one activity. Of the constructor arguments, paywallStateListenersUpdater is used only
 * during init and is not stored. The activity is read only to test whether it is a MainActivity
 * before sending app_open.
 */
@ActivityScope
class FirebaseEventsTracker(
    private val trackerController: FirebaseTrackerController,
    private val trackingEventUtils: FirebaseTrackingEventUtils,
    paywallStateListenersUpdater: PaywallStateListenersUpdater,
    private val unityPreferences: UnityPreferenceUtils,
    private val appOpenEventManager: FirebaseAppOpenEventManager,
    private val applicationStateManager: ApplicationStateManager,
    private val discoPreferences: DiscoPreferences,
    private val discoTrackingManager: DiscoTrackingManager,
    private val activity: Activity,
    private val screenViewTracker: FirebaseScreenViewTracker,
    private val appUpdateStatusDetector: AppUpdateStatusDetector,
    private val pianoOverlayListener: PianoOverlayListener,
    private val paywallSystemManager: PaywallSystemManager,
    private val paywallPianoInitializer: PaywallPianoInitializer,
    private val paywallUtils: PaywallUtils,
    objectToStringConverter: ObjectToStringConverter
) : UnityTrackingManager{

    /**
     * Set to true when trackAppOpen finds the open delayed, and back to false whenever
     * trackAppOpen proceeds. Callers read it through isEventPending.
     */
    private var appOpenPending = false
    /**
     * When true, trackGallerySwipe drops swipes that are not fullscreen. Callers set it from
     * outside; nothing in this class changes it.
     */
    var skipEmbeddedSwipes = false

    /** True while an app_open waits for the end of a deep-link handling (see trackAppOpen). */
    val isEventPending: Boolean
        get() = appOpenPending

    /** The activity's app-state source, for callers that unregister appStateListener. */
    val appStateManager: ApplicationStateManager
        get() = applicationStateManager
    /**
     * Returns the same instance as appStateManager.
     */
    val appStateProvider: ApplicationStateManager
        get() = applicationStateManager

    /** The local tracking source this tracker listens to, for callers that unregister it. */
    val localTrackingManager: DiscoTrackingManager
        get() = discoTrackingManager
    /**
     * Returns the same instance as localTrackingManager.
     */
    val localTrackingProvider: DiscoTrackingManager
        get() = discoTrackingManager

    /** Fills event models with story data, for screens that send their own events. */
    val eventParamsBuilder: FirebaseTrackingEventUtils
        get() = trackingEventUtils

    /** Sends events built by screens. */
    val eventLogger: FirebaseTrackerController
        get() = trackerController
    /**
     * init sets this to the tracker itself, so by default it points back at this object.
     */
    override var tenantTrackingManager: UnityTrackingManager? = null

    /**
     * Kept in a field so the same listener instance can be unregistered from appStateManager.
     */
    val appStateListener: ApplicationStateManager.AppStateListener =
        object : ApplicationStateManager.AppStateListener {
            // Only the tracker owned by a MainActivity sends app_open on resume. Trackers in other
            // activities ignore the callback.
            override fun onApplicationResume() {
                if (activity !is MainActivity) return
                // The no-argument Handler binds to the calling thread's Looper, and the call runs
                // one second later. By then trackAppOpen checks isAppOpenDelayed and either sends
                // the event or parks it as pending.
                Handler().postDelayed({ trackAppOpen() }, 1000)
            }

            override fun onApplicationPause() {
                // Once an app_open has been tracked, a pause marks the next start as
                // APP_RESUME_BACKGROUND. Before the first app_open, the start type is left
                // untouched.
                if (appOpenEventManager.isAppOpenTracked) {
                    appOpenEventManager.updateAppStartType(AppStartType.APP_RESUME_BACKGROUND)
                }
            }
        }

    /**
     * Registers this tracker with four sources, then points tenantTrackingManager at itself. Every
     * registration happens in the constructor, so callbacks can reach the tracker before init has
     * finished.
     */
    init {
        addPaywallStateListeners(paywallStateListenersUpdater)
        addPianoOverlayListener()
        applicationStateManager.addAppStateListener(appStateListener)
        // Hands this tracker to discoTrackingManager as a local tracking listener.
        // localTrackingManager exposes the same manager so callers can remove it again.
        discoTrackingManager.addLocalTrackingListener(this)
        this.tenantTrackingManager = this
    }

    /**
     * Turns paywall login and logout callbacks into events. Which event is sent depends on whether
     * the C1 paywall overlay is active at that moment.
     */
    private fun addPaywallStateListeners(
        paywallStateListenersUpdater: PaywallStateListenersUpdater
    ) {
        paywallStateListenersUpdater.addListener(object : PaywallStateListener {
            override fun onLogin(sessionId: String, userProfile: UserProfile, isRegistration: Boolean) {
                // Overlay inactive: a login sends event "login" with action "login_success", and a
                // registration sends "registration" with "registration_completed". Overlay active:
                // only a registration sends anything, through trackRegisterUser; a plain login
                // sends no event.
                if(!paywallSystemManager.isC1PaywallOverlayActive()){
                    trackPianoLoginLogoutRegister(
                        if(!isRegistration) "login" else "registration",
                        if(!isRegistration) "login_success" else "registration_completed")
                } else if(isRegistration) trackRegisterUser()


            }

            override fun onLogout(userState: UserState) {
                // Overlay inactive: sends "login" with action "logout_success". Overlay active:
                // trackLogout checks the overlay again and sends "log_out".
                if(!paywallSystemManager.isC1PaywallOverlayActive()){
                    trackPianoLoginLogoutRegister("login", "logout_success")
                } else trackLogout()
            }

            override fun onWebSubscriberStatusChanged() {
                // Adds nothing beyond the listener's default.
                super.onWebSubscriberStatusChanged()
            }
        })
    }

    /**
     * pianoOverlayListener must also implement EventsProvider, otherwise the cast throws
     * ClassCastException and construction fails. The generic argument is not checked at runtime.
     */
    private fun addPianoOverlayListener(){
        @Suppress("UNCHECKED_CAST")
        (pianoOverlayListener as EventsProvider<PaywallOverlayEvent>).addListener { event ->
            when(event){
                is PaywallOverlayEventOpen -> {
                    // Keeps the overlay's article so later custom JS clicks and login or
                    // registration events carry its data, and so getPageType reports "content".
                    paywallArticle = event.unityArticle
                    trackOverlayEvent(
                        firebaseEventModel = event.firebasePianoModel,
                        unityArticle = event.unityArticle,
                        eventName =  "overlay_show",
                        itemId = null,
                    )
                }
                is PaywallOverlayOpenRegistration -> trackPianoLoginLogoutRegister("registration", "registration_start")
                is PaywallOverlayBackEvent -> {
                    // Back events raised by business logic send nothing and leave paywallArticle
                    // set.
                    if(event.isFromBusinessLogic) return@addListener
                    // Cleared before trackOverlayEvent runs, so getPageType no longer returns
                    // "content". For example, closing a story overlay while the current screen is
                    // "frontpage" sends pagetype "front", although the event's own article is
                    // still passed along.
                    paywallArticle = null
                    trackOverlayEvent(
                        firebaseEventModel = event.firebasePianoModel,
                        unityArticle = event.unityArticle,
                        eventName =  "overlay_close",
                        itemId = "close",
                    )
                }
                is PaywallOverlayCustomJSEvent -> {
                    // Only two JS event names are forwarded; see handleOverlayCustomJSEvent.
                    handleOverlayCustomJSEvent(event.eventData)
                }
                else -> {}
            }


        }

    }

    /**
     * The article of the overlay currently open, or null after a user close or before any open. It
     * is read by getPageType, trackPianoLoginLogoutRegister and the custom JS events.
     */
    private var paywallArticle: UnityArticle? = null

    /**
     * A null payload is ignored. Only "overlay_button_click" and "overlay_link_click" produce
     * events, under the same name, carrying paywallArticle rather than any article from the
     * payload. Any other eventName is dropped.
     */
    private fun handleOverlayCustomJSEvent(data: PianoEventData?) {
        if(data == null) return
        when(data.eventName){
            "overlay_button_click" -> {
                trackOverlayEvent(
                    firebaseEventModel = data,
                    unityArticle = paywallArticle,
                    eventName =  "overlay_button_click",
                    itemId = null,
                )
            }
            "overlay_link_click" -> {
                trackOverlayEvent(
                    firebaseEventModel = data,
                    unityArticle = paywallArticle,
                    eventName =  "overlay_link_click",
                    itemId = null,
                )
            }
        }
    }

    /**
     * Sends nothing unless the C1 overlay is active when it runs.
     */
    private fun trackLogout() {
        if (paywallSystemManager.isC1PaywallOverlayActive())
            trackLoginEvent(
                eventName = "log_out",
                action = "log_out",
            )
    }

    /**
     * The event name goes both to the bundle and to the model, and eventAction goes into the
     * model's action. Page type and article fields come from paywallArticle, which may be null,
     * and the bundle also gets the user status keys.
     */
    private fun trackPianoLoginLogoutRegister(
        eventName: String,
        eventAction: String,
    ) {
        val firebaseEventModel = FirebaseEventModel()
        firebaseEventModel.addBaseParams(
            eventName = eventName,
            action = eventAction,
        )
        firebaseEventModel.pagetype = getPageType()
        // With paywallArticle null this passes null; what it fills in then is up to
        // trackingEventUtils.
        trackingEventUtils.updateEventModelWithArticleData(firebaseEventModel, paywallArticle)
        val bundle = FBTrackingEvent(eventName)
        addUserStatusParams(bundle)
        trackerController.trackEvent(bundle, firebaseEventModel)
    }


    private fun trackRegisterUser() {
        trackLoginEvent(
            eventName = "registration",
            action = "registration",
        )
    }

    /**
     * Checked in this order: any open paywall article gives "content"; otherwise the current
     * screen name "frontpage" gives "front"; any other screen, including a null name, gives
     * "list".
     */
    fun getPageType(): String{
        return if(paywallArticle != null) "content" else if(screenViewTracker.getCurrentScreenName() == "frontpage") "front" else "list"
    }

    /**
     * Writes into the given bundle and returns that same instance. With no entitlement,
     * user_status and trial_registration are put as null, and user_substatus is "unsubscribed".
     * Only the exact string "true" for hasSubscription gives "subscribed"; "TRUE" or "1" do not.
     */
    fun addUserStatusParams(bundle: FBTrackingEvent): FBTrackingEvent{
        val entitlement = paywallPianoInitializer.providePianoEntitlementController().entitlement

        bundle.putString(
            "login_status",
            if(trackerController.userStateProvider.isUserLoggedIn()) "logged_in" else "logged_out"
        )
        bundle.putString(
            "user_status",
            entitlement?.customVars?.get("userType"),
        )
        bundle.putString(
            "user_substatus",
            if(entitlement?.customVars?.get("hasSubscription") == "true") "subscribed" else "unsubscribed"
        )
        bundle.putString(
            "trial_registration",
            entitlement?.customVars?.get("regTrialActive")
        )
        bundle.putString(
            "c1_id",
            paywallUtils.getUserId(),
        )
        return bundle
    }


    /**
     * Shared by the video overrides. The category is always "Video" and the screen name is the
     * article id. video_id and video_name come from the media element, and video_url is looked up
     * in the article's video content.
     */
    fun trackVideoEvent2(
        eventName: String,
        eventAction: String?,
        eventLabel: String?,
        unityArticle: UnityArticle?,
        videoElement: MediaElement?
    ) {
        val firebaseEventModel = FirebaseEventModel()
        firebaseEventModel.addBaseParams(
            eventName = eventName,
            category = "Video",
            action = eventAction,
            label = eventLabel,
            screenName = trackingEventUtils.getArticleId(unityArticle),
        )
        firebaseEventModel.video_id = videoElement?.video_id
        firebaseEventModel.video_name = videoElement?.title
        // url of the first "videocms" element of the article that matches the video id
        firebaseEventModel.video_url = videoElement?.video_id?.let { it.replace("uv", "") }?.let { videoId ->
            val article = unityArticle
            val elements = article?.content?.video?.content?.elements

            elements?.asSequence()
                ?.filter { it.type == "videocms" }
                ?.firstOrNull { element -> element.content?.url?.let { url -> url.contains(videoId, true) } == true }
                ?.content?.url
        } ?: ""
        // The publication date is set only when the article has a published value, and is
        // formatted by trackingEventUtils.dateUtils.
        unityArticle?.content?.meta?.published?.let {
            firebaseEventModel.video_publication_date = trackingEventUtils.dateUtils.formatPubDateToTrackFormat(it)
        }
        // No duration is set when videoElement is null.
        videoElement?.let  { firebaseEventModel.video_duration = it.duration.toString() }
        trackerController.trackEvent(FBTrackingEvent(eventName), firebaseEventModel)
    }

    /**
     * Sends one app_open, or parks it while appOpenEventManager.isAppOpenDelayed is true. Both
     * "tracked" flags are set only after a real send, so parked attempts do not affect the
     * first-open logic.
     */
    fun trackAppOpen() {
        // Nothing is sent here. The pending flag stays set until a later call finds the delay
        // cleared.
        if (appOpenEventManager.isAppOpenDelayed) {
            appOpenPending = true
            return
        } else {
            appOpenPending = false
        }

        val bundle = FirebaseEventModel()

        // With no previous version code (0) and nothing tracked yet, the action is
        // "first_install". With a previous version but nothing tracked, it is "first_open".
        // Otherwise it is "app_open". The label is the title of the current start type.
        bundle.addBaseParams(
            eventName = "app_open",
            category = "App Open",
            action =    if (appUpdateStatusDetector.appVersionPreferences.previousAppVersionCode == 0 && !discoPreferences.isAppOpenEventTracked)
                            "first_install"
                            else if (discoPreferences.isAppOpenEventTracked == false)
                            "first_open"
                        else
                            "app_open",
            label = appOpenEventManager.appStart.title,
        )

        val unityEventBundle = FBTrackingEvent("app_open")

        // push_id and article_id are added only when the start came from a push payload that
        // carries them.
        appOpenEventManager.appStart.pushPayload?.pushId?.let { unityEventBundle.putString("push_id", it) }
        appOpenEventManager.appStart.pushPayload?.storyId?.let { unityEventBundle.putString("article_id", it) }
        trackerController.trackEvent(unityEventBundle, bundle)

        // From here on, pauses mark the next start as a background resume, and later opens report
        // the action "app_open".
        appOpenEventManager.isAppOpenTracked = true
        discoPreferences.isAppOpenEventTracked = true

    }

    /**
     * Sends the app_open held back while a deep link was handled.
     */
    fun sendPendingEvent() {
        // Reruns the full check, so if the open is still delayed it is parked again rather than
        // sent.
        trackAppOpen()
    }

    /**
     * messageName becomes the label. No category or screen name is passed.
     */
    fun trackInAppMessage(eventName: String, action: String?, messageName: String?) {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            eventName,
            action = action,
            label = messageName
        )

        trackerController.trackEvent(FBTrackingEvent(eventName), firebaseEventModel)

    }

    /**
     * Arguments are positional. The calls that mix named and positional arguments show the fourth
     * slot is label, so domain (or an empty string) is sent as the label and the label argument
     * fills the fifth slot.
     */
    fun trackSettingsEvent(eventName: String, action: String?, label: String?, domain: String?) {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            eventName,
            "Settings",
            action,
            domain ?: "",
            label
        )

        trackerController.trackEvent(FBTrackingEvent(eventName), firebaseEventModel)
    }

    /**
     * Every login-category event reports the screen name "login".
     */
    fun trackLoginEvent(eventName: String, action: String?) {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            eventName = eventName,
            category = "Login",
            action = action,
            screenName = "login"
        )

        trackerController.trackEvent(FBTrackingEvent(eventName), firebaseEventModel)
    }

    /**
     * TOP_NAVIGATION gives the action "top_navigation"; every other navigation type gives
     * "flyout".
     */
    fun trackNavigationItem(
        navigationType: NavigationType,
        domain: String?,
        item: DomainCategoryItem?
    ) {
        val firebaseEventModel = FirebaseEventModel()

        val action =
            if (navigationType == NavigationType.TOP_NAVIGATION) "top_navigation" else "flyout"
        // The order matters. The front-page test on item is checked before the "newsticker" id,
        // and only items that pass neither check send their fullUrlPath. A null item sends a null
        // label.
        val label = if (item == null) null
        else if (item.isFrontPage) "frontpage"
        else if (item.categoryId == "newsticker") "recent"
        else item.fullUrlPath

        // domain fills the label slot and the computed label fills the fifth slot, following the
        // same positional order as trackSettingsEvent.
        firebaseEventModel.addBaseParams(
            "navigation",
            "Navigation",
            action,
            domain,
            label
        )

        trackerController.trackEvent(FBTrackingEvent("navigation"), firebaseEventModel)
    }

    /**
     * The model carries the base and article fields, and the bundle carries the Piano offer
     * fields. With a null PianoEventData every overlay key is put with a null value. "page" is
     * added only when the article has a url.
     */
    fun trackOverlayEvent(
        firebaseEventModel: PianoEventData?,
        unityArticle: UnityArticle?,
        eventName: String,
        itemId: String?,
    ) {
        // Screen name comes from the screen tracker and pagetype from getPageType. Both are
        // evaluated now, so the order relative to clearing paywallArticle matters.
        val firebaseEventModel2 = FirebaseEventModel()
        firebaseEventModel2.addBaseParams(
            eventName = eventName,
            label = itemId,
            screenName = screenViewTracker.getCurrentScreenName(),
        )

        firebaseEventModel2.pagetype = getPageType()
        trackingEventUtils.updateEventModelWithArticleData(firebaseEventModel2, unityArticle)


        val trackEvent = FBTrackingEvent(eventName)
        trackEvent.putString("product_category", firebaseEventModel?.productCategory)
        trackEvent.putString("overlay_offerID", firebaseEventModel?.offerId)
        trackEvent.putString("overlay_templateID", firebaseEventModel?.templateId)
        trackEvent.putString("overlay_offerID", firebaseEventModel?.offerId)
        trackEvent.putString("overlay_templateVariantID", firebaseEventModel?.templateVariantId)
        trackEvent.putString("overlay_dest_link", firebaseEventModel?.destLink)
        trackEvent.putString("termId", firebaseEventModel?.termId)
        trackEvent.putString("button_position", firebaseEventModel?.buttonPos)
        trackEvent.putString("event_label", firebaseEventModel?.eventLabel)
        unityArticle?.content?.meta?.url?.let { trackEvent.putString("page", it) }

        // Adds login and subscription status so overlay events can be segmented by user state.
        addUserStatusParams(trackEvent)
        trackerController.trackEvent(trackEvent, firebaseEventModel2)
    }

    /**
     * Action and label are read from the map's paywall_action and paywall_type entries, and
     * "paywall" fills the fifth slot. A map without an "event" key sends nothing.
     */
    override fun trackPaywallWebEvent(eventsMap: Map<String, String>, unityArticle: UnityArticle?) {
        val category = "Paywall"
        val action = eventsMap["paywall_action"]
        val label = eventsMap["paywall_type"]
        val itemId = "paywall"
        trackMappedEvent(eventsMap, unityArticle, category, action, label, itemId)
    }

    /**
     * The specific interaction, for example "review_positive", becomes the label under the shared
     * event name "review_overlay_interaction".
     */
    fun trackReviewInteraction(eventName: String) {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            "review_overlay_interaction",
            "Review",
            "review_overlay_interaction",
            eventName
        )

        val event = FBTrackingEvent("review_overlay_interaction")

        trackerController.trackEvent(event, firebaseEventModel)
    }

    /**
     * label stays in the label slot and the fixed "search" fills the fifth slot.
     */
    fun trackSearchEvent(eventName: String, action: String?, label: String?) {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            eventName,
            "Internal Search",
            action,
            label,
            "search"
        )

        trackerController.trackEvent(FBTrackingEvent(eventName), firebaseEventModel)
    }

    /**
     * The event name must come from the map's "event" key; without it the method returns before
     * building anything. Every other entry is copied as a string parameter. For example,
     * {"event":"paywall_hit","paywall_action":"show"} sends "paywall_hit" with paywall_action
     * "show".
     */
    fun trackMappedEvent(
        eventsMap: Map<String, String>,
        unityArticle: UnityArticle?,
        category: String?,
        action: String?,
        label: String?,
        itemId: String?
    ) {
        val eventName = eventsMap["event"] ?: return
        val firebaseEventModel = FirebaseEventModel()
        firebaseEventModel.addBaseParams(
            eventName,
            category,
            action,
            label,
            itemId
        )
        // Article params are added with a null id.
        trackingEventUtils.addArticleParams(firebaseEventModel, unityArticle, null)
        val event = FBTrackingEvent(eventName)
        for (key in eventsMap.keys) {
            if ("event" != key) {
                val value: String = eventsMap[key] ?: ""
                event.putString(key, value)
            }
        }
        trackerController.trackEvent(event, firebaseEventModel)
    }

    /**
     * Overrides that only call super, like this one, keep UnityTrackingManager's default body; no
     * Firebase event is built in this class for them.
     */
    override fun trackQuizView(quizTitle: String?, category: String) {
        super.trackQuizView(quizTitle, category)
    }

    override fun trackQuizShare(quizTitle: String?, result: Int) {
        super.trackQuizShare(quizTitle, result)
    }

    override fun trackQuizAd(quizTitle: String?, category: String?) {
        super.trackQuizAd(quizTitle, category)
    }

    override fun trackQuizAnswer(
        quizNumber: String?,
        quiz: String,
        answer: String,
    ) {
        super.trackQuizAnswer(quizNumber, quiz, answer)
    }

    override fun trackVideo(unityArticle: UnityArticle) {
        super.trackVideo(unityArticle)
    }

    override fun trackPhonenumbers(counters: String?) {
        super.trackPhonenumbers(counters)
    }

    override fun trackLocationEnable(success: Boolean) {
        // Only a successful enable is tracked; a failure sends nothing.
        if(success){
            trackSettingsEvent(
                eventName = "location_enable",
                action = "location_enable",
                label = "settings",
                domain = null,
            )
        }

    }

    /**
     * By the trackSettingsEvent mapping, eventName is sent as the label and the current screen
     * name fills the fifth slot.
     */
    override fun trackLocationInteraction(eventName: String?) {
        trackSettingsEvent(
            eventName = "location_overlay_interaction",
            action = "location_overlay_interaction",
            label = screenViewTracker.getCurrentScreenName(),
            domain = eventName,
        )
    }

    /**
     * Same mapping as trackLocationInteraction, under the hit event name.
     */
    override fun trackLocationHit(eventName: String?) {
        trackSettingsEvent(
            eventName = "location_overlay_hit",
            action = "location_overlay_hit",
            label = screenViewTracker.getCurrentScreenName(),
            domain = eventName,
        )
    }

    override fun trackNavigation(
        tabName: String?,
        navName: String?,
        TYPE_HIT: String?,
        navItemUrl: String?,
    ) {
        super.trackNavigation(tabName, navName, TYPE_HIT, navItemUrl)
    }

    override fun trackUserLogin() {
        super.trackUserLogin()
    }

    /**
     * The search term becomes the label and "search" fills the fifth slot.
     */
    override fun trackSearch(searchTerm: String) {
        trackSearchEvent(
            eventName = "search_start",
            action = "search_start",
            label = searchTerm,
        )
    }

    override fun trackArticle(
        unityArticle: UnityArticle,
        hide_ads: Boolean,
        trackingData: TrackingData?,
        isPhoneNumber: Boolean,
        tagId: String?,
        articleType: String?
    ) {
        super.trackArticle(unityArticle, hide_ads, trackingData, isPhoneNumber, tagId, articleType)
    }

    override fun trackArticleLoaded(
        unityArticle: UnityArticle?,
        loadFromCache: Boolean,
        screenName: String?,
    ) {
        super.trackArticleLoaded(unityArticle, loadFromCache, screenName)
    }

    override fun trackArticleInteraction(
        eventTracker: String,
        unityArticle: UnityArticle?,
        teaser: ArticleTeaser?,
        screenName: String,
        rating: ContentRating?,
        ratingAction: String?,
        grantedStatus: String?,
        perVote: String?,
        from: String?,
        isBookmark: Boolean,
        shareDomain: String?,
        shareInitiator: String?,
    ) {
        super.trackArticleInteraction(
            eventTracker,
            unityArticle,
            teaser,
            screenName,
            rating,
            ratingAction,
            grantedStatus,
            perVote,
            from,
            isBookmark,
            shareDomain,
            shareInitiator
        )
    }

    override fun trackArticle(teaser: ArticleTeaser) {
        super.trackArticle(teaser)
    }

    /**
     * Sends whatever the map describes, with no category, action, label or item id. A map without
     * "event" sends nothing.
     */
    override fun trackWebEvent(params: Map<String, String>, unityArticle: UnityArticle?) {
        trackMappedEvent(
            eventsMap = params,
            unityArticle = unityArticle,
            category = null,
            action = null,
            label = null,
            itemId = null,
        )
    }

    override fun trackArticleReadFull(
        article: UnityArticle?,
        isArticle: Boolean,
        screenName: String?,
    ) {
        super.trackArticleReadFull(article, isArticle, screenName)
    }

    override fun trackArticleReadHalf(
        article: UnityArticle?,
        isArticle: Boolean,
        screenName: String?,
    ) {
        super.trackArticleReadHalf(article, isArticle, screenName)
    }

    override fun trackArticleBottom(
        article: UnityArticle?,
        isArticle: Boolean,
        screenName: String?,
    ) {
        super.trackArticleBottom(article, isArticle, screenName)
    }

    override fun trackGalleryFullscreen(unityArticle: UnityArticle, screenName: String?) {
        super.trackGalleryFullscreen(unityArticle, screenName)
    }

    override fun trackFullscreenSlideshowCustomView(unityArticle: UnityArticle) {
        super.trackFullscreenSlideshowCustomView(unityArticle)
    }

    override fun trackGallerySwipe(unityArticle: UnityArticle, trackingData: GalleryTrackingData) {
        super.trackGallerySwipe(unityArticle, trackingData)
    }

    override fun trackGallerySwipe(
        article: UnityArticle,
        label: String?,
        oldIndex: Int,
        newIndex: Int,
        isFullscreen: Boolean,
    ) {
        // Moving to the same index, for example from 2 to 2, sends nothing.
        if (oldIndex == newIndex) return
        // Embedded swipes are dropped while skipEmbeddedSwipes is set; fullscreen swipes are
        // always counted.
        if (!isFullscreen && skipEmbeddedSwipes) return
        val firebaseEventModel = FirebaseEventModel()
        // The label sent is chosen from isFullscreen alone: "fullscreen" or "embedded".
        val label = if (isFullscreen) "fullscreen" else "embedded"
        firebaseEventModel.pagetype = "content"
        firebaseEventModel.addBaseParams(
            eventName = "slideshow",
            category = "Slideshow",
            action = "swipe",
            label = label,
            screenName = trackingEventUtils.getArticleId(article),
        )
        val trackEvent = FBTrackingEvent("slideshow")
        trackerController.trackEvent(trackEvent, firebaseEventModel)
    }

    override fun trackLeserbilder(leserbilderData: UnityTrackingData?) {
        super.trackLeserbilder(leserbilderData)
    }

    override fun trackPodcast(podcastData: String, podcastTitle: String, duration: Int, podcastInfo: String) {
        super.trackPodcast(podcastData, podcastTitle, duration, podcastInfo)
    }

    override fun trackAudioSettings() {
        super.trackAudioSettings()
    }

    override fun trackCockpit() {
        super.trackCockpit()
    }

    override fun trackLeserReporter(width: Int, height: Int) {
        super.trackLeserReporter(width, height)
    }

    override fun trackBookmark(isAdded: Boolean, unityArticle: UnityArticle, id: Int?) {
        // Article params are added before the base params, with the caller's id. The label is the
        // article id, and the action is "added" or "removed".
        val firebaseEventModel = FirebaseEventModel()
        trackingEventUtils.addArticleParams(
            model = firebaseEventModel,
            article = unityArticle,
            id = id,
        )
        firebaseEventModel.addBaseParams(
            eventName = "bookmark",
            category = "Bookmark",
            action = if (isAdded) "added" else "removed",
            label = unityArticle.id,
            screenName = trackingEventUtils.getArticleId(unityArticle),
        )
        val event = FBTrackingEvent("bookmark")
        trackerController.trackEvent(event, firebaseEventModel)
    }

    override fun trackCategory(item: CategoryItem) {
        super.trackCategory(item)
    }

    override fun trackCategory(itemId: String?, sectionTitle: String?) {
        super.trackCategory(itemId, sectionTitle)
    }

    override fun trackFront(item: CategoryItem?) {
        super.trackFront(item)
    }

    /**
     * Each review override maps to a fixed label under review_overlay_interaction.
     */
    override fun trackReviewSendFeedbackLaterInteraction() {
        trackReviewInteraction("review_send_feedback_later")
    }

    override fun trackReviewSendFeedbackEmailInteraction() {
        trackReviewInteraction("review_send_feedback_email")
    }

    override fun trackReviewPositiveInteraction() {
        trackReviewInteraction("review_positive")
    }

    override fun trackReviewCancelInteraction() {
        trackReviewInteraction("review_cancel")
    }

    override fun trackReviewSendFeedbackInteraction() {
        trackReviewInteraction("review_send_feedback")
    }

    /**
     * Sends the review overlay hit with the fixed label "review_overlay".
     */
    override fun trackReviewHit() {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            "review_overlay_hit",
            "Review",
            "review_overlay_hit",
            "review_overlay"
        )

        val event = FBTrackingEvent("review_overlay_hit")
        trackerController.trackEvent(event, firebaseEventModel)
    }

    /**
     * A hit carries no message name; only an interaction passes messageName through.
     */
    override fun trackFirebaseInAppHit() {
        trackInAppMessage(
            eventName = "inapp_message_hit",
            action = "hit",
            messageName = null,
        )
    }

    override fun trackFirebaseInAppInteraction(messageName: String?) {
        trackInAppMessage(
            eventName = "inapp_message_interaction",
            action = "open",
            messageName = messageName,
        )
    }

    override fun trackFirebaseInAppDismiss() {
        trackInAppMessage(
            eventName = "inapp_message_dismissed",
            action = "dismiss",
            messageName = null,
        )
    }

    override fun trackVideoInitialized(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoElement: VideoTrackingData?
    ) {
        super.trackVideoInitialized(video, unityArticle, adsUri, videoElement)
    }

    override fun trackVideoAdStart(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoElement: VideoTrackingData?,
    ) {
        super.trackVideoAdStart(video, unityArticle, adsUri, videoElement)
    }

    override fun trackVideoAdCompleted(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoElement: VideoTrackingData?,
    ) {
        super.trackVideoAdCompleted(video, unityArticle, adsUri, videoElement)
    }


    /**
     * Sends "video_play" labelled with the clip's id. The ads, tracking data and VideoTrackingData
     * arguments are not read here.
     */
    override fun trackVideoPlaying(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoTrackingData: TrackingData?,
        videoElement: VideoTrackingData?,
    ) {
        trackVideoEvent2(
            eventName = "video_play",
            eventAction = "play",
            eventLabel = video.video_id,
            unityArticle = unityArticle,
            videoElement = video,
        )
    }

    override fun trackVideoResume(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoTrackingData: TrackingData?,
        videoElement: VideoTrackingData?,
    ) {
        // Same shape as video_play, with the action "resume".
        trackVideoEvent2(
            eventName = "video_resume",
            eventAction = "resume",
            eventLabel = video.video_id,
            unityArticle = unityArticle,
            videoElement = video,
        )
    }

    override fun trackVideoPaused(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoTrackingData: TrackingData?,
        videoElement: VideoTrackingData?,
    ) {
        // Same shape as video_play, with the action "pause".
        trackVideoEvent2(
            eventName = "video_pause",
            eventAction = "pause",
            eventLabel = video.video_id,
            unityArticle = unityArticle,
            videoElement = video,
        )
    }

    override fun trackVideoSwipe(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        autoPlay: Boolean,
        videoElement: VideoTrackingData?,
    ) {
        super.trackVideoSwipe(video, unityArticle, adsUri, autoPlay, videoElement)
    }

    override fun trackVideoSeek(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        progress: Double,
        videoElement: VideoTrackingData?,
    ) {
        super.trackVideoSeek(video, unityArticle, adsUri, progress, videoElement)
    }

    override fun trackVideoProgress(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        progress: Double,
        fullscreen: Boolean,
        recommendationClip: Boolean,
        videoElement: VideoTrackingData?,
    ) {
        // progress is scaled by 100 and rounded, so 0.5 gives "50percent" and 0.333 gives
        // "33percent". roundToInt throws IllegalArgumentException on NaN.
        val category: String = (progress * 100).roundToInt().toString() + "percent"
        trackVideoEvent2(
            eventName = "video_progress",
            eventAction = category,
            eventLabel = video.video_id,
            unityArticle = unityArticle,
            videoElement = video,
        )
    }

    override fun trackVideoCompleted(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        videoElement: VideoTrackingData?,
    ) {
        // Sends "video_complete" labelled with the clip id.
        trackVideoEvent2(
            eventName = "video_complete",
            eventAction = "complete",
            eventLabel = video.video_id,
            unityArticle = unityArticle,
            videoElement = video,
        )
    }

    override fun trackVideoError(
        video: MediaElement?,
        uvClip: UnityArticle?,
    ) {
        // The video may be null here, which gives a null label and an empty video_url.
        trackVideoEvent2(
            eventName = "video_error",
            eventAction = "error",
            eventLabel = video?.video_id,
            unityArticle = uvClip,
            videoElement = video,
        )
    }

    override fun trackVideoEvent(
        video: MediaElement,
        unityArticle: UnityArticle?,
        newsId: ArticleContent?,
    ) {
        super.trackVideoEvent(video, unityArticle, newsId)
    }

    override fun trackVideoClick(
        video: MediaElement,
        unityArticle: UnityArticle?,
        adsUri: ArticleContent?,
        fullscreen: Boolean,
        currentPosition: Int,
        videoItem: VideoTrackingData?,
    ) {
        super.trackVideoClick(video, unityArticle, adsUri, fullscreen, currentPosition, videoItem)
    }

    /**
     * tag_id may be put as null when the tag has no id. Only the base params name, category and
     * action are set.
     */
    override fun trackTagNavigation(tagName: String, tagId: String?) {
        val event = FirebaseEventModel()
        event.addBaseParams("navigation_tags_click", "Navigation", "tag")
        val unityEventBundle = FBTrackingEvent("navigation_tags_click")
        unityEventBundle.putString("tag_name", tagName)
        unityEventBundle.putString("tag_id", tagId)
        trackerController.trackEvent(unityEventBundle, event)
    }

    /**
     * The current screen name goes in the fifth slot, and the action records whether cancel was
     * pressed.
     */
    override fun onCustomMessageInteraction(customMessage: String?, pressedCancel: Boolean) {
        val model = FirebaseEventModel()
        model.addBaseParams(
            eventName = "custom_alert_interaction",
            category = "App Custom Alerts",
            action = if (pressedCancel) "cancelled" else "link_clicked",
            label = customMessage,
            screenViewTracker.getCurrentScreenName(),
        )

        trackerController.trackEvent(FBTrackingEvent("custom_alert_interaction"), model)
    }

    /**
     * Same layout as the interaction event, with the action "hit".
     */
    override fun onCustomMessageShown(customMessage: String?) {
        val model = FirebaseEventModel()
        model.addBaseParams(
            eventName = "custom_alert_hit",
            category = "App Custom Alerts",
            action = "hit",
            label = customMessage,
            screenViewTracker.getCurrentScreenName(),
        )
        trackerController.trackEvent(FBTrackingEvent("custom_alert_hit"), model)
    }

    override fun trackNowVideoAdStart(volume: Float, pageType: String?, label: String?, videoCount: Int) {
        super.trackNowVideoAdStart(volume, pageType, label, videoCount)
    }

    override fun trackNowVideoAdComplete(volume: Float, adId: String?, pageType: String?, secondsPlayed: Int) {
        super.trackNowVideoAdComplete(volume, adId, pageType, secondsPlayed)
    }

    override fun trackNowSplashVideoPlay(volume: Float, adId: String?) {
        super.trackNowSplashVideoPlay(volume, adId)
    }

    override fun trackNowSplashVideoComplete(volume: Float, adId: String?) {
        super.trackNowSplashVideoComplete(volume, adId)
    }

    override fun trackNowSplashVideoClose(volume: Float, adId: String?) {
        super.trackNowSplashVideoClose(volume, adId)
    }

    override fun trackNowSplashVideoSkipAd(volume: Float, adId: String?) {
        super.trackNowSplashVideoSkipAd(volume, adId)
    }

    override fun trackNowSplashVideoAdComplete(volume: Float, adId: String?) {
        super.trackNowSplashVideoAdComplete(volume, adId)
    }

    override fun trackOverlay(adId: String) {
        super.trackOverlay(adId)
    }

    override fun trackOther(category: String?, label: String?) {
        super.trackOther(category, label)
    }

    /**
     * Only font levels 3, 4 and 5 have their own names. Every other value, such as 1, 2 or 6, is
     * reported as "small".
     */
    override fun trackChangeTextSize() {
        //get current font level
        val textSize = unityPreferences.getStoryDetailsFontSize()
        val changeTextSizeString = when (textSize) {
            3 -> {
                "normal"
            }
            4 -> {
                "big"
            }
            5 -> {
                "very-big"
            }
            else -> {
                "small"
            }
        }
        val firebaseEventModel = FirebaseEventModel()

        // The fixed "settings" fills the fifth slot after the named label.
        firebaseEventModel.addBaseParams(
            eventName = "change_text_size",
            category = "Settings",
            action = "text_size",
            label = changeTextSizeString,
            "settings"
        )

        val event = FBTrackingEvent("change_text_size")

        trackerController.trackEvent(event, firebaseEventModel)
    }

    /**
     * A null purchase bundle is replaced with an empty Bundle, so the event is still sent with
     * only its base params.
     */
    override fun trackInAppPurchase(bundle: Bundle?) {
        val firebaseEventModel = FirebaseEventModel()

        firebaseEventModel.addBaseParams(
            "ecommerce_purchase",
            "E-Commerce",
            "ecommerce_purchase",
        )

        val event = FBTrackingEvent("ecommerce_purchase", bundle ?: Bundle())

        trackerController.trackEvent(event,firebaseEventModel)
    }

    /**
     * Like the other super-only overrides, user properties are left to the interface's default
     * body.
     */
    override fun setUserId(userId: String) {
        super.setUserId(userId)
    }

    override fun setCid(cid: String) {
        super.setCid(cid)
    }

    override fun setDarkModeProperty(darkMode: Boolean) {
        super.setDarkModeProperty(darkMode)
    }

    override fun setUserLoggedIn(loggedIn: Boolean) {
        super.setUserLoggedIn(loggedIn)
    }

    override fun trackRadioPlay() {
        super.trackRadioPlay()
    }

    override fun trackRadioStop() {
        super.trackRadioStop()
    }

    override fun trackLeftHanded() {
        super.trackLeftHanded()
    }

    override fun trackRightHanded() {
        super.trackRightHanded()
    }

}
