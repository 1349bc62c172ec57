/*
 * Hosts a titled list of rating questions that the user can vote up or down. The list is shown
 * plainly or in a blue variant chosen by the blue_style XML attribute. Init inflates the layout,
 * reads the attribute, sets up the RecyclerView and starts with the title hidden. setMetaData then
 * starts observing the view model's ratingData and passes it the metadata and tracking values.
 * Each emitted list decides whether the title shows and goes to the adapter. Detaching removes the
 * observer, and a later attach adds it back.
 */
package ch.valneza.unitystory.ui.rating

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.unity.domain.misc.extensions.getUnityString
import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beGoneIf
import ch.valneza.unity.ui.base.misc.extensions.getActivity
import ch.valneza.unitystory.R
import ch.valneza.unitystory.ui.viewmodel.ContentRatingViewModel

class ContentRatingContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is set in processAttributes during init. The adapter flag and the divider choice read
     * it afterwards, so processAttributes must run before the RecyclerView setup.
     */
    private var isBlueStyle = false

    // Stays null until setMetaData has started observing the rating data
    private var isObserving: Boolean? = null

    /**
     * Like and dislike vote on the rated question through the view model, then both end in the
     * same rateCallback, which is not given the rated item.
     */
    private val ratingAdapter: ContentRatingAdapter by lazy {
        ContentRatingAdapter(
            { viewModel.voteThumpsUp(it); rateCallback?.invoke() },
            { viewModel.voteThumpsDown(it); rateCallback?.invoke() })
    }

    private var rateCallback: (() -> Unit)? = null

    /**
     * It must be assigned before setMetaData, before a vote, or before reattaching after a detach,
     * since each of these reads it.
     */
    lateinit var viewModel: ContentRatingViewModel

    /**
     * Init assigns this once, and that same instance is passed to both observe and removeObserver,
     * so removal finds it.
     */
    var observer: Observer<List<ContentRating>?>

    private var crvTitle: TextView
    private var bigDivider: View
    private var smallDivider: View

    /**
     * The big divider is hidden whenever the title is, and in blue style it is hidden regardless
     * of hide.
     */
    private fun hideTitle(hide: Boolean) {
        bigDivider.beGoneIf(hide || isBlueStyle)
        crvTitle.beGoneIf(hide)
        smallDivider.beGoneIf(hide)
    }

    init {
        View.inflate(context, R.layout.content_rating_view, this)
        crvTitle = findViewById(R.id.crvTitle)!!
        bigDivider = findViewById(R.id.bigDivider)!!
        smallDivider = findViewById(R.id.smallDivider)!!

        // This is the default title text. In blue style, setVideoViewStyle replaces it right
        // after.
        crvTitle.text = context.getUnityString("RatingsExplanation")
        processAttributes(attrs, defStyleAttr)

        findViewById<RecyclerView>(R.id.ratingRecyclerView)!!.run {
            layoutManager = LinearLayoutManager(context)
            // This must be set before the adapter is attached so the holders pick up the style.
            ratingAdapter.blueStyle = isBlueStyle
            adapter = ratingAdapter
            // Blue style draws dividers with the blue rate-divider drawable, while the plain style
            // uses the standard vertical divider.
            val decoration = if (isBlueStyle) RateDividerItemDecoration(
                AppCompatResources.getDrawable(
                    context, R.drawable.ic_blue_theme_rate_divider
                )
            ) else DividerItemDecoration(
                context,
                LinearLayout.VERTICAL
            )
            addItemDecoration(decoration)

            // With nested scrolling off, the list does not take part in nested scrolling with an
            // enclosing scrolling parent.
            ViewCompat.setNestedScrollingEnabled(this, false)
        }

        // The title stays hidden until a non-empty list arrives.
        hideTitle(true)

        // A null or empty list hides the title and dividers but is still submitted, so a null
        // clears the adapter.
        observer = Observer { ratings ->
            hideTitle(ratings.isNullOrEmpty())
            ratingAdapter.submitList(ratings)
        }

    }

    fun setRateCallback(rateCallback: (() -> Unit)? = null) {
        this.rateCallback = rateCallback
    }

    private fun processAttributes(attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        val array =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ContentRatingContainerView,
                defStyleAttr,
                0
            )
        isBlueStyle =
            array.getBoolean(R.styleable.ContentRatingContainerView_blue_style, false)
        setVideoViewStyle(isBlueStyle)
        array.recycle()
    }

    /**
     * Only blue style changes anything here: it hides the big divider, recolours the title, turns
     * off all caps and swaps the title text.
     */
    private fun setVideoViewStyle(isLived: Boolean) {
        if (!isLived) return

        bigDivider.beGone()

        crvTitle.setTextColor(ContextCompat.getColor(context, R.color.unityNowCaptionColor))
        crvTitle.isAllCaps = false
        crvTitle.text = context.getUnityString("accessibilityYourOpinion")
        smallDivider.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (isBlueStyle) R.color.unityTransparentBlack else R.color.unityFullscreenOverlayColor
            )
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The value is false only after a detach removed the observer. While it is null, before
        // setMetaData, attaching does not start observing.
        if (isObserving == false) {
            // The owner is the activity, so the cast requires the view to sit inside a
            // FragmentActivity, or it throws.
            viewModel.ratingData.observe(context.getActivity() as FragmentActivity, observer)
            isObserving = true
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isObserving == true) {
            viewModel.ratingData.removeObserver(observer)
            isObserving = false
        }
    }

    fun setMetaData(
        metaDataId: String?,
        article: UnityArticle? = null,
        channel: String? = null,
        videoId: String? = null,
        positionPage: String?,
        isNow: Boolean,
        channelUnity: String?,
        nowType: String? = null
    ) {
        // This observes even if the view is not attached yet, and sets the flag so a later detach
        // removes the observer.
        viewModel.ratingData.observe(context.getActivity() as FragmentActivity, observer)
        isObserving = true
        viewModel.setMetaDataId(metaDataId)

        viewModel.setTrackingData(
            article,
            channel,
            videoId,
            positionPage,
            isNow,
            channelUnity,
            nowType
        )

    }
}
