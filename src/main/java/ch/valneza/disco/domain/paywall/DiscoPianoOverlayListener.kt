/*
 * Piano calls these overrides with template and content data; each one builds a
 * PaywallOverlayEvent subtype and passes it to notifyListeners from EventsProvider, which serves
 * the listeners in pageChangeListeners. The class keeps no other state. Overlay content is kept
 * only when it is a UnityArticle, and a ShowTemplate is cut down to its template ids.
 */
package ch.valneza.disco.domain.paywall

import ch.valneza.disco.model.analytics.PaywallOverlayBackEvent
import ch.valneza.disco.model.analytics.PaywallOverlayClose
import ch.valneza.disco.model.analytics.PaywallOverlayCloseWithContent
import ch.valneza.disco.model.analytics.PaywallOverlayCustomJSEvent
import ch.valneza.disco.model.analytics.PaywallOverlayEvent
import ch.valneza.disco.model.analytics.PaywallOverlayEventClose
import ch.valneza.disco.model.analytics.PaywallOverlayEventOpen
import ch.valneza.disco.model.analytics.PaywallOverlayGoToUrl
import ch.valneza.disco.model.analytics.PaywallOverlayOpenInAppOffers
import ch.valneza.disco.model.analytics.PaywallOverlayOpenLogin
import ch.valneza.disco.model.analytics.PaywallOverlayOpenRegistration
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.events.EventsProvider
import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.piano.ui.PianoOverlayListener
import ch.valneza.unity.sdk.model.data.UnityArticle
import io.piano.android.composer.model.events.ShowTemplate
import java.io.Serializable
import javax.inject.Inject

/**
 * The app's end of the Piano overlay: every open, close, back and template action becomes a
 * [PaywallOverlayEvent] for the app's listeners (login flow, analytics).
 */
@ActivityScope
class DiscoPianoOverlayListener @Inject constructor() : PianoOverlayListener, EventsProvider<PaywallOverlayEvent> {

    /**
     * It is declared as a read-only List but created as a MutableList, and it starts empty.
     */
    override val pageChangeListeners: List<(PaywallOverlayEvent) -> Unit> = mutableListOf()

    /**
     * The safe cast turns content that is not a UnityArticle into null instead of throwing. For
     * example, a String payload opens an event with a null article.
     */
    override fun <T : Serializable> onOpen(showTemplateEvent: ShowTemplate, content: T?) {
        notifyListeners(PaywallOverlayEventOpen(showTemplateEvent.toEventData(), content as? UnityArticle))
    }

    /**
     * On back press the template can be missing, so the event data is null and not an empty
     * PianoEventData. isFromBusinessLogic is passed on unchanged.
     */
    override fun <T : Serializable> onBackPressed(isFromBusinessLogic: Boolean, showTemplateEvent: ShowTemplate?, content: T?) {
        notifyListeners(PaywallOverlayBackEvent(isFromBusinessLogic, showTemplateEvent?.toEventData(), content as? UnityArticle))
    }

    override fun <T : Serializable> onClose(showTemplateEvent: ShowTemplate, content: T?) {
        notifyListeners(PaywallOverlayEventClose(showTemplateEvent.toEventData(), content as? UnityArticle))
    }

    override fun goToUrl(url: String) = notifyListeners(PaywallOverlayGoToUrl(url))

    override fun openLogin() = notifyListeners(PaywallOverlayOpenLogin)

    override fun closeOverlay() = notifyListeners(PaywallOverlayClose)

    override fun openInAppOffers() = notifyListeners(PaywallOverlayOpenInAppOffers)

    override fun openRegistrationScreen() = notifyListeners(PaywallOverlayOpenRegistration)

    /**
     * The content argument is dropped, and listeners get the same object event every time.
     */
    override fun closeOverlayWithContentItBlocks(content: Serializable?) = notifyListeners(PaywallOverlayCloseWithContent)

    /**
     * The PianoEventData from the overlay's script is handed on as it comes, without being read
     * here.
     */
    override fun handleJSCustomEvent(eventData: PianoEventData) = notifyListeners(PaywallOverlayCustomJSEvent(eventData))

    /**
     * Only the template id and the variant id go into the event data. Any other field of
     * ShowTemplate does not reach the listeners.
     */
    private fun ShowTemplate.toEventData() =
        PianoEventData(templateId = templateId, templateVariantId = templateVariantId)
}
