package ch.valneza.disco.domain.feeds

import android.content.Context
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoNewsletterItem
import ch.valneza.disco.model.NewsletterRequestStatus
import ch.valneza.unity.disco.base.data.FirebaseConfigValuesProvider
import ch.valneza.unitysdk.data.AppDispatchers
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import javax.inject.Inject

/**
 * Newsletter sign-up elements of feeds and stories ("newsletter"): loads the newsletters of an
 * element from the newsletter service, shows one sign-up row per newsletter and sends the
 * sign-ups ([getNewsletter]); the result comes back through [resultListener].
 */
class NewsletterFeedsItemNetworkProcessor @Inject constructor(
    private val context: Context,
    private val firebaseConfigValues: FirebaseConfigValuesProvider,
    private val okHttpClient: OkHttpClient,
    private val dispatchers: AppDispatchers
) : FeedsItemNetworkProcessor<List<NewsletterModel>>(dispatchers) {

    private val gson = Gson()
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.main)

    /** The newsletters of each element id (the same map as [dataProvider]). */
    val newsletterModels: Map<String, List<NewsletterModel>>
        get() = dataProvider

    /** Called on the main thread with (newsletter id, text to show, address, status) of a sign-up. */
    var resultListener: ((String, String, String, NewsletterRequestStatus) -> Unit)? = null

    override fun typeIdentifier(): String = "newsletter"

    /**
     * The element's newsletters. The service answers a list of newsletters; an element id of the
     * form "newsletter-<id>" shows only the newsletter with that id.
     */
    override suspend fun fetch(elementId: String): List<NewsletterModel>? {
        val url = sectionUrl(elementId) ?: firebaseConfigValues.getNewsLetterUrl() ?: return null
        val body = okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return null
            response.body?.string()
        } ?: return null
        val all = gson.fromJson(body, Array<NewsletterModel>::class.java)?.toList() ?: return null
        val id = elementId.removePrefix(typeIdentifier()).removePrefix("-")
        return if (id.isNotEmpty() && all.any { it.id == id }) all.filter { it.id == id } else all
    }

    override fun createItems(elementId: String, data: List<NewsletterModel>): List<DiscoFeedItem> =
        createDiscoFeedElements(data)

    fun createDiscoFeedElements(models: List<NewsletterModel>): List<DiscoFeedItem> =
        models.filter { it.id != null }.map {
            DiscoNewsletterItem(
                newsletterId = it.id!!,
                title = it.title,
                description = it.description,
                imageUrl = it.image
            )
        }

    /**
     * Signs [input] (the e-mail address) up for newsletter [id] ([title] names it). An address
     * without "@" is answered at once with an error.
     */
    fun getNewsletter(input: String, id: String, title: String) {
        val email = input.trim()
        if (!email.contains("@")) {
            resultListener?.invoke(id, context.getString(R.string.feeds_newsletter_invalid_email), email,
                NewsletterRequestStatus.ERROR)
            return
        }
        resultListener?.invoke(id, "", email, NewsletterRequestStatus.LOADING)
        scope.launch {
            val isSubscribed = try {
                withContext(dispatchers.io) { subscribe(email, id) }
            } catch (e: Exception) {
                Timber.w(e, "Newsletter %s sign-up failed", title)
                false
            }
            if (isSubscribed) {
                resultListener?.invoke(id, context.getString(R.string.feeds_newsletter_success, title), email,
                    NewsletterRequestStatus.SUCCESS)
            } else {
                resultListener?.invoke(id, context.getString(R.string.feeds_newsletter_error), email,
                    NewsletterRequestStatus.ERROR)
            }
        }
    }

    private fun subscribe(email: String, newsletterId: String): Boolean {
        val url = firebaseConfigValues.getNewsLetterSubscriptionUrl() ?: return false
        val json = gson.toJson(SubscriptionRequest(email, newsletterId))
        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()
        return okHttpClient.newCall(request).execute().use { it.isSuccessful }
    }

    /** Writes the result of a sign-up into the newsletter's row of [list]. */
    fun updateNewsletterItem(
        list: MutableList<DiscoFeedItem>,
        newsletterId: String,
        resultText: String,
        email: String,
        status: NewsletterRequestStatus
    ) {
        val index = list.indexOfFirst { it is DiscoNewsletterItem && it.newsletterId == newsletterId }
        if (index < 0) return
        list[index] = (list[index] as DiscoNewsletterItem).copy(
            email = email,
            resultText = resultText,
            status = status
        )
    }

    /** The same for the rows of a story's newsletter element. */
    fun setNewsletterResult(
        list: MutableList<DiscoFeedItem>,
        newsletterId: String,
        resultText: String,
        email: String,
        status: NewsletterRequestStatus
    ) = updateNewsletterItem(list, newsletterId, resultText, email, status)

    private data class SubscriptionRequest(
        @SerializedName("email") val email: String,
        @SerializedName("newsletterId") val newsletterId: String
    )
}

/** A newsletter of the newsletter service. */
data class NewsletterModel(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: String? = null
)
