/*
 * Builds and binds the newsletter sign-up row. create inflates the row layout and wraps it in a
 * Holder, which looks up its views once. Each onBind copies the item's texts, enables or disables
 * the input by request status, and sets a click listener that reads the address field at the
 * moment of the click.
 */
package ch.valneza.disco.ui.screens.home.feed.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoNewsletterItem
import ch.valneza.disco.model.NewsletterRequestStatus
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

/** The newsletter sign-up row of feeds and stories. */
object NewsletterItemViewHolder {

    /**
     * [onSubscribe] gets (typed address, newsletter id, newsletter title) when the button is
     * pressed.
     */
    fun create(parent: ViewGroup, onSubscribe: (String, String, String) -> Unit): Holder =
        Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_feeds_newsletter, parent, false),
            onSubscribe
        )

    /**
     * Every view is required; if the layout lacks any of these ids, requireViewById throws when
     * the holder is built.
     */
    class Holder(
        itemView: View,
        private val onSubscribe: (String, String, String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView: TextView = ViewCompat.requireViewById(itemView, R.id.feedsNewsletterTitleTextView)
        private val descriptionTextView: TextView = ViewCompat.requireViewById(itemView, R.id.feedsNewsletterDescriptionTextView)
        private val emailEditText: EditText = ViewCompat.requireViewById(itemView, R.id.feedsNewsletterEmailEditText)
        private val subscribeButton: Button = ViewCompat.requireViewById(itemView, R.id.feedsNewsletterSubscribeButton)
        private val resultTextView: TextView = ViewCompat.requireViewById(itemView, R.id.feedsNewsletterResultTextView)

        fun onBind(item: DiscoNewsletterItem) {
            titleTextView.text = item.title
            descriptionTextView.text = item.description
            // The field is overwritten only with a different, non-null address. This keeps the
            // user's text and cursor on a rebind with the same value. A null email leaves the
            // current text, which after recycling may come from another item.
            if (item.email != null && emailEditText.text.toString() != item.email) {
                emailEditText.setText(item.email)
            }
            resultTextView.text = item.resultText
            // The result line is hidden while the text is null or empty.
            resultTextView.beVisibleIf(!item.resultText.isNullOrEmpty())
            // A running request or a done sign-up cannot be sent again.
            val isOpen = item.status != NewsletterRequestStatus.LOADING && item.status != NewsletterRequestStatus.SUCCESS
            subscribeButton.isEnabled = isOpen
            emailEditText.isEnabled = isOpen
            // The listener is replaced on every bind, so it always sends the item bound last.
            subscribeButton.setOnClickListener {
                // A null title is sent as an empty string.
                onSubscribe(emailEditText.text.toString(), item.newsletterId, item.title.orEmpty())
            }
        }
    }
}
