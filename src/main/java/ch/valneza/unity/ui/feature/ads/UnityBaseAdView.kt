/*
 * Ad view lifecycle contract: pause and resume default to no-ops, while destroy must be
 * implemented.
 */
package ch.valneza.unity.ui.feature.ads

interface UnityBaseAdView : UnityAdAppEventListener {
    fun pause() {}
    fun resume() {}
    fun destroy()
}
