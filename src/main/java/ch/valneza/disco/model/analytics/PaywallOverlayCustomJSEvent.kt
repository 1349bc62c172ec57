/*
 * A PaywallOverlayEvent carrying nullable PianoEventData, which has no default value.
 */
package ch.valneza.disco.model.analytics

import ch.valneza.unity.piano.model.analytics.PianoEventData

class PaywallOverlayCustomJSEvent(val eventData: PianoEventData?): PaywallOverlayEvent()
