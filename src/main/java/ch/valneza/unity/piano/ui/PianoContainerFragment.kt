/*
 * Hosts a composer ShowTemplate event as a dialog nested in its own layout and reports the
 * overlay's lifecycle to a shared listener. The event and an optional Serializable article come in
 * through newInstance, and the listener and a string converter come from the Piano service locator
 * at construction. When the view is created, the fragment reports onOpen and builds the template
 * dialog from the template URL and tracking id. It wires in the listener and a JS bridge, then
 * swaps the dialog into fpc_container. The event survives recreation as a converted string in the
 * saved state, and onClose fires when the view is destroyed.
 */
package ch.valneza.unity.piano.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import ch.valneza.piano.R
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.misc.screenWidth
import ch.valneza.unity.piano.misc.isLandscapeOrientation
import ch.valneza.unity.piano.misc.isTablet
import ch.valneza.unity.piano.misc.PianoObjectToStringConverter
import ch.valneza.unity.piano.ui.custom.PianoTemplateDialogFragment

import io.piano.android.composer.model.Event

import com.google.gson.reflect.TypeToken

import io.piano.android.composer.model.events.ShowTemplate

import java.io.Serializable

class PianoContainerFragment : Fragment() {

    /**
     * Null unless set by newInstance or restored from saved state; while null, onViewCreated shows
     * nothing and onDestroyView reports no close.
     */
    private var showTemplateEvent: Event<ShowTemplate>? = null
    private var objectToStringConverter: PianoObjectToStringConverter
    private var pianoOverlayListener: PianoOverlayListener
    private var unityArticle: Serializable? = null

    /**
     * Runs at construction, so the Piano service locator must be ready before any instance is
     * made, including one the system recreates.
     */
    init {
        objectToStringConverter =
            Piano.getServiceLocator().provideObjectToStringConverter()
        pianoOverlayListener = Piano.getServiceLocator().pianoOverlayListener
    }

    // On tablets the template container is centered vertically with side margins.
    private fun setupTablet() {
        // Returns early only when a context exists and is not a tablet.
        if (context != null && !context!!.isTablet()) {
            return
        }
        // Posted so the change runs later on the UI thread; the view is read again inside because
        // it may be gone by then.
        view?.post {
            view?.also {
                val container = it.findViewById<View>(R.id.fpc_container)!!
                val isLandscapeOrientation = container.context.isLandscapeOrientation()
                val width = container.context.screenWidth
                // Only FrameLayout params are changed; any other parent type leaves the container
                // as it is.
                val layoutParams = container.layoutParams as? FrameLayout.LayoutParams
                if (layoutParams != null) {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    // Example: a 1600 px wide landscape screen gives 400 px on each side, and a
                    // 1000 px wide portrait screen gives 200 px.
                    if (isLandscapeOrientation) {
                        layoutParams.marginEnd = width / 4
                        layoutParams.marginStart = layoutParams.marginEnd
                    } else {
                        layoutParams.marginEnd = width / 5
                        layoutParams.marginStart = layoutParams.marginEnd

                    }
                    // Assigning the params back is what makes the view request a new layout.
                    container.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Reports a back press not coming from business logic, with whatever event and article are
     * held, and returns true in every case.
     */
    fun onBackPressed(): Boolean {
        pianoOverlayListener.onBackPressed<Serializable>(
            false,
            showTemplateEvent?.eventData,
            unityArticle
        )
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the margins because the screen width and orientation they are computed from
        // may have changed.
        setupTablet()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.iapi_fragment_piano_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fires on every view destruction while an event is held, not only on final dismissal.
        showTemplateEvent?.also {
            pianoOverlayListener.onClose<Serializable>(it.eventData, unityArticle)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The event lives only in a field, so saving it as a converted string is what lets
        // onViewCreated restore it after the fragment is recreated.
        showTemplateEvent?.also {
            outState.putString(SHOW_TEMPLATE, objectToStringConverter.toString(it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored state takes precedence over the event passed to newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(SHOW_TEMPLATE)) {
            val event = savedInstanceState.getString(SHOW_TEMPLATE, "")
            // The TypeToken keeps the generic Event<ShowTemplate> type, which a plain class
            // reference would lose to erasure.
            val type = object : TypeToken<Event<ShowTemplate>>() {}.type
            showTemplateEvent = objectToStringConverter.fromString(event, type)
        }
        showTemplateEvent?.also {
            val template = it.eventData
            pianoOverlayListener.onOpen<Serializable>(template, unityArticle)
            // A template with no URL loads about:blank instead.
            val modal = PianoTemplateDialogFragment.newInstance(
                template.url ?: "about:blank",
                it.eventExecutionContext.trackingId,
                unityArticle
            )
            modal.pianoUIEventsListener = pianoOverlayListener
            // The template's JS close closes the overlay, as its close route does.
            modal.jsInterface = ExtendedComposerJS { pianoOverlayListener.closeOverlay() }
            setupTablet()
            // replace removes whatever fragment already sits in fpc_container before adding the
            // new dialog.
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fpc_container, modal)
            transaction.commit()
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "ShowTemplateDialogFragment"
        /**
         * Bundle key under which the converted event is saved and looked up.
         */
        private const val SHOW_TEMPLATE = "SHOW_TEMPLATE"
        /**
         * Sets the fields directly rather than through arguments, which is why the event has to be
         * written to the saved state separately.
         */
        fun newInstance(
            showTemplateEvent: Event<ShowTemplate>,
            content: Serializable?
        ): PianoContainerFragment {
            return PianoContainerFragment().apply {
                this.showTemplateEvent = showTemplateEvent
                this.unityArticle = content
            }
        }
    }
}
