package ch.valneza.unity.paywall.model

import lib.composer.model.events.wrapper.ComposerEvent

import io.piano.android.composer.model.events.ShowTemplate

/**
 * Carries a Composer ShowTemplate event as a PaywallModel.
 */
class PianoModel(
    val event: ComposerEvent<ShowTemplate>
) : PaywallModel()
