package ch.valneza.disco.domain.analytics.firebase

import android.content.Context

import ch.valneza.disco.model.analytics.FBTrackingEvent
import ch.valneza.disco.model.analytics.FirebaseEventModel
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

import timber.log.Timber

/**
 * Sends the app's tracking events to Firebase Analytics. The fields of the FirebaseEventModel are
 * added to the event's bundle (a value the caller already put stays), then the event is logged
 * under its own name. userStateProvider tells the trackers whether the user is logged in.
 */
@ActivityScope
class FirebaseTrackerController(
    private val context: Context,
    val userStateProvider: UserStatusProvider
) {

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        // The app normally initializes Firebase at start; a missing default app is created here
        // from the google_app_id resources, so logging never runs against an absent app.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        FirebaseAnalytics.getInstance(context)
    }

    fun trackEvent(event: FBTrackingEvent, model: FirebaseEventModel) {
        addModelParams(event, model)
        Timber.d("Firebase event %s", event)
        firebaseAnalytics.logEvent(event.eventName, event.bundle)
    }

    /**
     * Sets a Firebase user property; Firebase keeps at most 36 characters of a value, so longer
     * ones are cut.
     */
    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value?.take(MAX_USER_PROPERTY_LENGTH))
    }

    /** Same as trackEvent, for screens that log their own events. */
    fun logEvent(event: FBTrackingEvent, model: FirebaseEventModel) = trackEvent(event, model)

    /**
     * Copies every non-null model field under its Firebase parameter name. A key already present
     * in the bundle keeps the caller's value.
     */
    fun addModelParams(event: FBTrackingEvent, model: FirebaseEventModel): FBTrackingEvent {
        val params = linkedMapOf(
            "event_category" to model.eventCategory,
            "event_action" to model.eventAction,
            "event_label" to model.eventLabel,
            "article_id" to model.articleId,
            "article_title" to model.articleTitle,
            "article_type" to model.articleType,
            "pagetype" to model.pagetype,
            "category" to model.category,
            "subcategory" to model.subcategory,
            "premium" to model.premuim,
            "article_length" to model.articleLength,
            "publication_date" to model.publicationDate,
            "author_name" to model.authorName,
            "custom_screen_name" to model.customScreenName,
            "video_id" to model.video_id,
            "video_name" to model.video_name,
            "video_url" to model.video_url,
            "video_publication_date" to model.video_publication_date,
            "video_duration" to model.video_duration,
            "tag_id" to model.tag_id,
            "tag_name" to model.tag_name
        )
        for ((key, value) in params) {
            if (!event.bundle.containsKey(key)) event.putString(key, value)
        }
        if (model.isCategoryScreenView) event.putString("screen_class", "category")
        return event
    }

    companion object {
        const val MAX_USER_PROPERTY_LENGTH = 36
    }
}
