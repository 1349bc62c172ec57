package ch.valneza.unity.push.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ch.valneza.unity.push.UnityPushApi
import ch.valneza.unity.push.data.remote.web.tracking.TrackingWorker
import ch.valneza.unity.push.data.utils.AppInfoHelper
import ch.valneza.unity.push.data.utils.URLReplacer
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Receives new device tokens and registers them through [UnityPushApi], and turns received
 * messages into notifications whose tap opens the app on the message's story (the extras
 * MainActivity reads). Its fields are filled by PushComponents.injectTo.
 */
class PushMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var unityPushApi: UnityPushApi

    @Inject
    lateinit var appInfoHelper: AppInfoHelper

    @Inject
    lateinit var urlReplacer: URLReplacer

    override fun onCreate() {
        super.onCreate()
        UnityPushApi.components(this).injectTo(this)
    }

    override fun onNewToken(token: String) {
        runBlocking { unityPushApi.registerToken(token) }
    }

    /**
     * A message with a text ("alert") becomes a notification; its story ("metadataId") and push id
     * ("id") go into the tap intent, with the story's web address ("url", ((metadataId)) filled) as
     * its data. The message's "trackingReceived" url is called through [TrackingWorker].
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val alert = data[KEY_ALERT]
        val storyId = data[KEY_STORY_ID]
        val pushId = data[KEY_PUSH_ID]
        if (!alert.isNullOrEmpty()) {
            val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                putExtra(EXTRA_CONTENT, storyId)
                putExtra(EXTRA_PUSH_ID, pushId)
                putExtra(EXTRA_ALERT, alert)
                urlReplacer.replaceStoryUrl(data[KEY_URL], storyId)?.let { setData(android.net.Uri.parse(it)) }
            }
            val title = appInfoHelper.getApplicationName()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getSystemService(NotificationManager::class.java)!!
                    .createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH))
            }
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(appInfoHelper.getApplicationIcon())
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(intent?.let {
                    PendingIntent.getActivity(this, pushId.hashCode(), it,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                })
                .build()
            NotificationManagerCompat.from(this).notify(pushId.hashCode(), notification)
        }
        val trackingUrl = data[KEY_TRACKING_RECEIVED]
        if (!trackingUrl.isNullOrEmpty()) {
            val worker = TrackingWorker().also { UnityPushApi.components(this).injectTo(it) }
            runBlocking { worker.doWork(trackingUrl, unityPushApi.pushToken) }
        }
    }

    companion object {
        const val CHANNEL_ID = "push"
        const val KEY_ALERT = "alert"
        const val KEY_STORY_ID = "metadataId"
        const val KEY_PUSH_ID = "id"
        const val KEY_URL = "url"
        const val KEY_TRACKING_RECEIVED = "trackingReceived"
        const val EXTRA_CONTENT = "push_notification_content"
        const val EXTRA_PUSH_ID = "push_id"
        const val EXTRA_ALERT = "push_alert"
    }
}
