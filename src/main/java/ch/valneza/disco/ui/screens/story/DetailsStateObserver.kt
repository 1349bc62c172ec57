package ch.valneza.disco.ui.screens.story

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the story view's lifecycle: tracking becomes ready when the view is first resumed (the
 * story is then tracked if it has arrived already; a later story is tracked when it opens) and
 * stops being ready when the view is destroyed.
 */
class DetailsStateObserver(private val owner: DetailsViewModel) : DefaultLifecycleObserver {

    override fun onResume(lifecycleOwner: LifecycleOwner) {
        if (!owner.trackingReady) {
            owner.trackingReady = true
            owner.trackStory()
        }
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        owner.trackingReady = false
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
