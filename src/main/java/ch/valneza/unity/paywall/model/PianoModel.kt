/*
 * Wraps a Piano show-template event as a paywall model.
 */
package ch.valneza.unity.paywall.model

import io.piano.android.composer.model.Event

import io.piano.android.composer.model.events.ShowTemplate

class PianoModel(
    val event: Event<ShowTemplate>
) : PaywallModel()
