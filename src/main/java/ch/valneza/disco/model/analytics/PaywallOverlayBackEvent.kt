/*
 * A PaywallOverlayEvent with the isFromBusinessLogic flag and optional Piano event data and
 * article, both defaulting to null.
 */
package ch.valneza.disco.model.analytics

import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.sdk.model.data.UnityArticle

class PaywallOverlayBackEvent(val isFromBusinessLogic: Boolean, val firebasePianoModel: PianoEventData? = null, val unityArticle: UnityArticle? = null): PaywallOverlayEvent()
