/*
 * Maps the item list to two view types: the header object becomes a static title row, and each
 * RelatedArticlesItem becomes one container holding a freshly inflated row per teaser. Assigning
 * items replaces the whole list and redraws every row.
 */
package ch.valneza.disco.ui.screens.story.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesHeader
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesItem
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesListItem
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

/**
 * The related articles under a story: a title row, then one row per related teaser (keyword and
 * title). A click on a teaser hands it to [onArticleClick].
 */
class RelatedArticlesAdapter(
    context: Context?,
    private val onArticleClick: (DiscoFeedItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null when no context was given; onCreateViewHolder then uses the parent's context instead.
     */
    private val inflater: LayoutInflater? = context?.let { LayoutInflater.from(it) }

    var items: List<RelatedArticlesListItem> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * There is no else branch, so this compiles only while the two cases cover every item type. A
     * new kind of item needs its own case here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        RelatedArticlesHeader -> TYPE_HEADER
        is RelatedArticlesItem -> TYPE_ARTICLES
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = inflater ?: LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(layoutInflater.inflate(R.layout.item_related_articles_header, parent, false))
        } else {
            ArticlesHolder(layoutInflater.inflate(R.layout.item_related_articles, parent, false) as LinearLayout)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The header has nothing to bind, and a holder and item of different kinds are skipped.
        if (holder is ArticlesHolder && item is RelatedArticlesItem) {
            holder.bind(item.articles)
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class ArticlesHolder(private val container: LinearLayout) : RecyclerView.ViewHolder(container) {
        fun bind(articles: List<UIArticleTeaserModel>) {
            // Holders are recycled, so the teaser rows of an earlier bind are removed first.
            // Without this, rows would pile up.
            container.removeAllViews()
            val layoutInflater = LayoutInflater.from(container.context)
            articles.forEach { article ->
                val row = layoutInflater.inflate(R.layout.item_related_article, container, false)
                row.findViewById<TextView>(R.id.iraKeywordTextView)!!.apply {
                    text = article.keyword
                    beVisibleIf(!article.keyword.isNullOrEmpty())
                }
                row.findViewById<TextView>(R.id.iraTitleTextView)!!.text = article.title
                // Each row hands its own teaser, as a DiscoFeedItem, to onArticleClick.
                row.setOnClickListener { onArticleClick(article) }
                container.addView(row)
            }
        }
    }

    companion object {
        /**
         * getItemViewType and onCreateViewHolder both use these values; any type other than
         * TYPE_HEADER is built as an article container.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ARTICLES = 1
    }
}
