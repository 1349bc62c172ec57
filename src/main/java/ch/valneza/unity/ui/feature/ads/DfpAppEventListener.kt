package ch.valneza.unity.ui.feature.ads

import com.google.android.gms.ads.admanager.AppEventListener
import java.lang.ref.WeakReference

/**
 * Turns the app events a DFP creative sends into calls on its ad view: "close" closes the ad,
 * "title" sets the ad header text, "href" opens a link. The view is held weakly, so a pending
 * creative does not keep a detached view alive.
 */
class DfpAppEventListener(private val adView: WeakReference<out UnityAdAppEventListener>) :
    AppEventListener {

    override fun onAppEvent(name: String, info: String?) {
        val view = adView.get() ?: return
        when (name) {
            EVENT_CLOSE -> view.closeAd()
            EVENT_TITLE -> {
                view.setAdTitleText(info)
                view.updateAdTitleVisibility()
            }
            EVENT_HREF -> view.setHref(info)
        }
    }

    companion object {
        const val EVENT_CLOSE = "close"
        const val EVENT_TITLE = "title"
        const val EVENT_HREF = "href"
    }
}
