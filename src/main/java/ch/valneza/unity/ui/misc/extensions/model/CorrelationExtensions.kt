package ch.valneza.unity.ui.misc.extensions.model

import kotlin.random.Random

/**
 * A new DFP correlator: a random 16-digit number. The ad requests of one page load share it, so
 * the ad server can avoid showing the same ad twice.
 */
fun generateCorrelation(): String = Random.nextLong(1_000_000_000_000_000L, 10_000_000_000_000_000L).toString()
