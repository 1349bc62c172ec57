package ch.valneza.disco.ui.screens.webView

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import ch.valneza.disco.R
import timber.log.Timber
import javax.inject.Inject

/**
 * State of the in-app browser: the last load error (null while the page loads fine), and the
 * reactions to load events.
 */
class WebViewViewModel @Inject constructor(
    val contextProvider: ContextProvider,
    val eventHandler: WebViewEventHandler
) {
    val errorLiveData = MutableLiveData<Throwable?>()
}

/** The context the browser asks for system services (connectivity). */
class ContextProvider @Inject constructor(private val activity: AppCompatActivity) {
    val context: Context
        get() = activity
}

/** What the browser does on load events that the user must know about. */
class WebViewEventHandler @Inject constructor(private val contextProvider: ContextProvider) {

    /** A page failed while the device is offline: the user is told so. */
    fun onNoInternetConnection() {
        val context = contextProvider.context
        Toast.makeText(context, context.getString(R.string.webview_no_internet), Toast.LENGTH_SHORT).show()
    }

    /** An intent:// link was handed to another app ([isOpened]) instead of loading it here. */
    fun onIntentUrlOpened(isOpened: Boolean) {
        Timber.d("intent url opened outside: $isOpened")
    }
}
