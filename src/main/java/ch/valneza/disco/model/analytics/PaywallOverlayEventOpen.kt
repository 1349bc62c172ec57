/*
 * Same shape as PaywallOverlayEventClose: required Piano event data and a nullable article.
 */
package ch.valneza.disco.model.analytics

import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.sdk.model.data.UnityArticle

class PaywallOverlayEventOpen(
    val firebasePianoModel: PianoEventData,
    val unityArticle: UnityArticle?
) : PaywallOverlayEvent()
