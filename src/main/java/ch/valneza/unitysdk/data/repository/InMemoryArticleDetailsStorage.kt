package ch.valneza.unitysdk.data.repository

import ch.valneza.unity.sdk.model.data.UnityArticle
import java.util.concurrent.ConcurrentHashMap

/** Stories loaded in this run of the app, by id (so they open without loading them again). */
class InMemoryArticleDetailsStorage {

    private val articles = ConcurrentHashMap<String, UnityArticle>()

    fun hasArticle(id: String?): Boolean = id != null && articles.containsKey(id)

    fun getArticle(id: String?): UnityArticle? = id?.let { articles[it] }

    fun clear() = articles.clear()
}
