package ch.valneza.unity.ui.feature.ads

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Passes the screen's lifecycle to the ad views of a list: pause and resume follow the screen,
 * and all are destroyed with it. Views are held weakly, so recycled holders can go away.
 */
class AdStateManager @Inject constructor() : DefaultLifecycleObserver {

    private val adViews = mutableListOf<WeakReference<UnityBaseAdView>>()

    fun addAdViewForStateTracking(adView: UnityBaseAdView) {
        adViews.removeAll { it.get() == null || it.get() === adView }
        adViews.add(WeakReference(adView))
    }

    override fun onResume(owner: LifecycleOwner) {
        forEachAdView { it.resume() }
    }

    override fun onPause(owner: LifecycleOwner) {
        forEachAdView { it.pause() }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        forEachAdView { it.destroy() }
        adViews.clear()
    }

    private fun forEachAdView(action: (UnityBaseAdView) -> Unit) {
        adViews.toList().forEach { ref -> ref.get()?.let(action) }
    }
}
