package ch.valneza.disco.start

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.text.Html
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.splash.SplashActivity
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.push.service.PushMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The start command's host part (tools/start.sh): starts the stub server, launches the launcher
 * activity, or the activity that takes the optional deep link (-Dstart.uri), or taps the
 * notification of a push on the story -Dstart.push; follows every activity it starts, lets the
 * main looper settle, prints the visible screen and the dialogs over it and saves a PNG of the
 * screen as target/start-screen.png; a registration overlay on top is printed and closed with back
 * first. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStart {

    @Test
    fun start() {
        val server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
        HostDevice.prepare()
        val app = RuntimeEnvironment.getApplication()
        try {
            // A deep link is a VIEW intent, opened by the activity whose intent filter takes it; a
            // push is handed to the push service and its notification is tapped.
            val uri = System.getProperty("start.uri")?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
            val push = System.getProperty("start.push")?.takeIf { it.isNotEmpty() }
            val intent = when {
                push != null -> pushNotificationTap(push)
                uri == null -> Intent(Intent.ACTION_MAIN)
                else -> Intent(Intent.ACTION_VIEW, uri)
            }
            val first = if (uri == null && push == null) SplashActivity::class.java else
                Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
                    .asSubclass(AppCompatActivity::class.java)
            var activity: AppCompatActivity = Robolectric.buildActivity(first, intent).setup().get()
            settle()
            while (true) {
                val next = shadowOf(activity).nextStartedActivity ?: break
                val target = next.component?.className ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.name
                if (target == null) {
                    println("Started for another app: ${next.action} ${next.data}")
                    break
                }
                val nextClass = Class.forName(target).asSubclass(AppCompatActivity::class.java)
                activity = Robolectric.buildActivity(nextClass, next).setup().get()
                settle()
            }
            // A fresh install opens the registration overlay over the main screen: print it, then
            // close it with back as a user does and show the main screen.
            if ((activity as? MainActivity)?.topNavigatorController?.currentScreen is Screens.OverlayScreen) {
                println("Overlay over the main screen:")
                printView(activity.window.decorView, 0)
                activity.onBackPressed()
                settle()
            }
            println("Screen of ${activity.javaClass.simpleName}:")
            printView(activity.window.decorView, 0)
            // Dialogs over it (the back office's alerts and prompts) are windows of their own.
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
                println("Dialog over the screen:")
                printView(it.window!!.decorView, 1)
            }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved ${file.absolutePath}")
            if (push != null) {
                println("Push server, groups of the token: " + URL(PUSH_SERVER + "groups?token=" + PUSH_TOKEN).readText())
                println("Push server, tracking hits: " + URL(PUSH_SERVER + "track?token=" + PUSH_TOKEN).readText())
            }
        } finally {
            server.stop()
        }
    }

    /**
     * Hands the push service a device token and then a message on the story, as the messaging
     * system does, and returns the intent of the notification it posts (what a tap starts).
     */
    private fun pushNotificationTap(storyId: String): Intent {
        settle() // the remote config hands the push library its endpoints at start
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, PUSH_TOKEN), 0, 1)
        // The registration runs in the background; the message follows once the server knows the token.
        repeat(SETTLE_ROUNDS) { if (runCatching { URL(PUSH_SERVER + "groups?token=" + PUSH_TOKEN).readText() }.isFailure) Thread.sleep(SETTLE_PAUSE_MS) }
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("id", "1").putExtra("alert", "Push on story $storyId").putExtra("metadataId", storyId)
            .putExtra("trackingReceived", PUSH_SERVER + "track/received?token=((app_deviceToken))&id=1"), 0, 2)
        val notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!).allNotifications.single()
        println("Notification: ${notification.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        return shadowOf(notification.contentIntent).savedIntent
    }

    private fun settle() {
        repeat(SETTLE_ROUNDS) {
            Thread.sleep(SETTLE_PAUSE_MS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SETTLE_PAUSE_MS))
        }
    }

    private fun printView(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        // A web view draws nothing here: its page's texts are printed, one block a line (a page
        // loaded by its url is read from the server, as the web engine would).
        if (view is WebView) {
            val page = shadowOf(view).lastLoadDataWithBaseURL?.data ?: view.url?.let { runCatching { URL(it).readText() }.getOrDefault(it) }
            page?.substringAfter("<body")?.substringAfter(">")?.replace(Regex("<(p|h1|h3|li|figcaption|button|div|span|header|cite)\\b"), "\n<")
                ?.replace(Regex("<[^>]*>"), "")?.lines()?.map { it.trim() }?.filter { it.isNotEmpty() }
                ?.forEach { println("  ".repeat(depth + 1) + "| " + Html.fromHtml(it, 0)) }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printView(view.getChildAt(i), depth + 1)
        }
    }

    companion object {
        const val SETTLE_ROUNDS = 20
        const val SETTLE_PAUSE_MS = 100L
        const val PUSH_TOKEN = "start-device"
        const val PUSH_SERVER = "http://127.0.0.1:8099/push/"
    }
}
