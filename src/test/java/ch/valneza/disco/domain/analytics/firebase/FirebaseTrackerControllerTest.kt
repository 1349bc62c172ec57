/*
 * Checks FirebaseTrackerController.addModelParams. It copies a FirebaseEventModel's fields into an
 * event's bundle only under keys the caller has not set, cuts long values to 100 characters, and
 * adds no key for a null field.
 */
package ch.valneza.disco.domain.analytics.firebase

import ch.valneza.disco.model.analytics.FBTrackingEvent
import ch.valneza.disco.model.analytics.FirebaseEventModel
import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FirebaseTrackerControllerTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A dynamic proxy stands for a logged-out user: each Boolean-returning method answers false
     * and every other method answers null.
     */
    private val loggedOut = Proxy.newProxyInstance(
        UserStatusProvider::class.java.classLoader, arrayOf(UserStatusProvider::class.java)
    ) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null } as UserStatusProvider

    @Test
    fun modelFieldsAreAddedWithoutOverwritingTheCallersValuesAndCutTo100Chars() {
        val controller = FirebaseTrackerController(context, loggedOut)
        val event = FBTrackingEvent("overlay_show")
        // The caller's label is set before the model is merged and must win over the model's
        // label.
        event.putString("event_label", "from_caller")
        // The title is 150 characters long, so the cut to 100 shows in the length check.
        val model = FirebaseEventModel(articleTitle = "x".repeat(150), articleId = "123")
        // addBaseParams puts the event name, category and label into the model; no action is
        // given, so that field stays null.
        model.addBaseParams(eventName = "overlay_show", category = "Paywall", label = "from_model")

        // Merges the model into the event's bundle, which is changed in place.
        controller.addModelParams(event, model)

        assertEquals("from_caller", event.bundle.getString("event_label"))
        assertEquals("Paywall", event.bundle.getString("event_category"))
        assertEquals("123", event.bundle.getString("article_id"))
        // 150 characters in, 100 out.
        assertEquals(100, event.bundle.getString("article_title")!!.length)
        // Null model fields leave no key behind.
        assertFalse(event.bundle.containsKey("event_action"))
        assertFalse(event.bundle.containsKey("video_id"))
    }
}
