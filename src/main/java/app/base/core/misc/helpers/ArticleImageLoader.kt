package app.base.core.misc.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import ch.valneza.disco.R
import ch.valneza.disco.misc.ui.widgets.ArticleFocusImageView
import ch.valneza.disco.model.UIArticleTeaserModel
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads teaser images: the placeholder at once, then the image from its url in the background.
 * A recycled view only gets the image of the teaser it shows at the end (the url is kept as tag).
 * Loaded images stay in a small memory cache.
 */
object ArticleImageLoader {

    private val client by lazy { OkHttpClient() }
    private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(2) }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val cache = object : LruCache<String, Bitmap>(CACHE_BYTES) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    fun loadArticleCropImage(imageView: ArticleFocusImageView?, item: UIArticleTeaserModel) {
        imageView ?: return
        val url = item.imageUrl
        imageView.setTag(R.id.iaArticleImageView, url)
        imageView.setFocusPoint(item.imageFocusPoint)
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.feeds_image_placeholder)
            return
        }
        cache.get(url)?.let {
            imageView.setImageBitmap(it)
            return
        }
        imageView.setImageResource(R.drawable.feeds_image_placeholder)
        executor.execute {
            val bitmap = try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.byteStream()?.use { BitmapFactory.decodeStream(it) } else null
                }
            } catch (e: Exception) {
                Timber.w(e, "Teaser image %s not loaded", url)
                null
            } ?: return@execute
            cache.put(url, bitmap)
            mainHandler.post {
                if (imageView.getTag(R.id.iaArticleImageView) == url) imageView.setImageBitmap(bitmap)
            }
        }
    }

    private const val CACHE_BYTES = 16 * 1024 * 1024
}
