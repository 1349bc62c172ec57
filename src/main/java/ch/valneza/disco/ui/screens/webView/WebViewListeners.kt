package ch.valneza.disco.ui.screens.webView

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import ch.valneza.disco.databinding.FragmentWebviewBinding
import ch.valneza.disco.misc.exceptions.NoInternetConnectionException
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

/** Lays the bottom bar over the page's lower edge once it is measured, so the page ends above it. */
class PostedRunnable(private val fragment: WebViewFragment) : Runnable {
    override fun run() {
        val binding = fragment.binding ?: return
        val bottomBar = binding.wfBottomNavigationView
        binding.wfWebView.setPadding(0, 0, 0, if (bottomBar.visibility == View.VISIBLE) bottomBar.height else 0)
    }
}

/** Follows the load: the bar shows the progress and disappears when the page is complete. */
class WebViewLoadListener(private val fragment: WebViewFragment) : DiscoWebView.OnLoadListener {
    override fun onProgressChanged(progress: Int) {
        val progressBar = fragment.binding?.wfProgressBar ?: return
        progressBar.progress = progress
        if (progress >= 100) progressBar.beGone()
    }
}

/** Shows how far the page was read: the bar's maximum is the page's largest scroll offset. */
class ScrollListener(
    private val fragment: WebViewFragment,
    private val progressBar: ProgressBar
) : DiscoWebView.OnScrollListener {
    override fun onScroll(scrollY: Int, maxScrollY: Int) {
        if (fragment.view == null) return
        progressBar.max = maxScrollY
        progressBar.progress = scrollY.coerceIn(0, maxScrollY)
    }
}

/** Leaves the browser as the back key does. */
class CloseClickListener(private val fragment: WebViewFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.activity?.onBackPressed()
    }
}

/** One page back in the page history. */
class BackClickListener(private val binding: FragmentWebviewBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (binding.wfWebView.canGoBack()) binding.wfWebView.goBack()
    }
}

/** One page forward in the page history. */
class ForwardClickListener(private val binding: FragmentWebviewBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (binding.wfWebView.canGoForward()) binding.wfWebView.goForward()
    }
}

/** Shares the story the page belongs to, or else the page on screen. */
class ShareClickListener(private val fragment: WebViewFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.sharingDelegate.article != null) {
            fragment.sharingDelegate.shareArticle()
        } else {
            val webView = fragment.binding?.wfWebView ?: return
            fragment.webViewHelper.shareUrl(webView.title, webView.url)
        }
    }
}

/** Shows the offline message over the page while the last load failed for lack of a network. */
class ErrorObserver(private val fragment: WebViewFragment) : Observer<Throwable?> {
    override fun onChanged(value: Throwable?) {
        val binding = fragment.binding ?: return
        val isOffline = value is NoInternetConnectionException
        binding.wfErrorView.beVisibleIf(isOffline)
        if (isOffline) binding.wfProgressBar.beGone()
    }
}
