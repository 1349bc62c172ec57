/*
 * Builds a FeedsAdapter by hand inside a bare AppCompatActivity and feeds it rows from
 * ArticleTeaserTransformer: a section and two teasers, one with readAt set and one without. The
 * list is laid out by hand. The test then checks that the read teaser shows its read mark instead
 * of its time, and that a row click reaches the click callback.
 */
package ch.valneza.disco.ui.screens.feeds.adapter

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.SectionItem
import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import disco.app.core.domain.feeds.DataProvider
import disco.app.core.misc.teasers.ArticleTeaserTransformer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class FeedsAdapterTest {

    @Test
    fun openedArticleShowsTheReadMarkInPlaceOfItsTime() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicks = mutableListOf<DiscoFeedItem>()
        // The first callback records clicked items; the second, with three arguments, is ignored
        // here.
        val adapter = FeedsAdapter({ clicks += it }, { _, _, _ -> })
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        // A fixed 1080 by 4000 frame gives room for all three rows.
        activity.setContentView(FrameLayout(activity).apply { addView(list, FrameLayout.LayoutParams(1080, 4000)) })

        fun teaser(id: String, readAt: Instant?) = ArticleTeaser(id = id, type = "articles", readAt = readAt,
            content = ArticleContent(title = "Title $id"))
        // DataProvider's clock is fixed at 0 and the third argument is false. Each teaser's time
        // is then overwritten with "10:00", so the shown time is known.
        val rows = ArticleTeaserTransformer.transform(
            listOf(SectionItem(title = "Schlagzeilen", showTitle = true),
                teaser("opened", Instant.ofEpochMilli(1)), teaser("new", null)),
            DataProvider(InMemoryArticleDetailsStorage()).apply { now = { 0L } },
            false
        ).map { if (it is UIArticleTeaserModel) it.copy(time = "10:00") else it }
        adapter.submitList(rows)
        // Idling the main looper lets the adapter take the submitted list.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // Measuring and laying out by hand makes the RecyclerView create and bind its children
        // now.
        list.layout(0, 0, 1080, 4000)

        // Three children: the section row at 0, then "opened" and "new".
        assertEquals(3, list.childCount)
        val opened = list.getChildAt(1)
        val new = list.getChildAt(2)
        assertEquals("Title opened", opened.findViewById<TextView>(R.id.iaTitleTextView)!!.text.toString())
        assertEquals(View.VISIBLE, opened.findViewById<View>(R.id.iaReadStateContainer)!!.visibility)
        assertEquals(View.GONE, opened.findViewById<View>(R.id.iaTimeTextView)!!.visibility)
        assertEquals(View.GONE, new.findViewById<View>(R.id.iaReadStateContainer)!!.visibility)
        assertEquals("10:00", new.findViewById<TextView>(R.id.iaTimeTextView)!!.text.toString())

        opened.performClick()
        // The click passes the teaser item itself to the first callback.
        assertEquals(listOf("opened"), clicks.map { (it as UIArticleTeaserModel).id })
    }
}
