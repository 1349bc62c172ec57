/*
 * A PaywallOverlayEvent whose Piano event data is required, while the article may be null.
 */
package ch.valneza.disco.model.analytics

import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.sdk.model.data.UnityArticle

class PaywallOverlayEventClose(val firebasePianoModel: PianoEventData, val unityArticle: UnityArticle?): PaywallOverlayEvent()
