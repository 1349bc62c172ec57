/*
 * Builds native Android views for placeholder element ids inside an article, choosing the view by
 * an exact id or an id prefix. createView reads the current article from the story view model. It
 * returns null when no article is loaded or the id matches no branch. For ids that start with
 * "adview-", "slideshow-" or "newsletter-", the number after the dash is an index into the
 * article's element list. Every ad and video view the factory creates is kept in a list, so
 * onScroll, onBackPressed and onDestroy can forward host events to all of them later.
 */
package ch.valneza.unitystory.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner

import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.domain.usecases.video.VideoPortalUseCase
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.domain.AdStatusController
import ch.valneza.unity.ui.feature.ads.UnityWaterfallAdView
import ch.valneza.unity.ui.feature.ads.data.AdType
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils
import ch.valneza.unitystory.di.UnityStoryComponent
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI
import ch.valneza.unitystory.misc.events.UnityArticleCommunityEventsHandler
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler
import ch.valneza.unitystory.misc.extensions.getElementByVideoId
import ch.valneza.unitystory.misc.util.StorySlideshowUtils
import ch.valneza.unitystory.ui.actionbar.InlineActionBarView
import ch.valneza.unitystory.ui.rating.ContentRatingContainerView
import ch.valneza.unitystory.ui.slideshow.SlideshowInArticleView
import ch.valneza.unitystory.ui.storyfooter.StoryFooterView
import ch.valneza.unitystory.ui.video.InlineVideoPlayerView
import ch.valneza.unitystory.ui.viewmodel.ContentRatingViewModel
import ch.valneza.unitystory.ui.viewmodel.UnityStoryViewModel

/**
 * One instance collects every ad and video view it builds across createView calls, so the same
 * instance must receive the host's scroll, back-press and destroy callbacks.
 */
internal class OverlayViewFactory(
    private val viewLifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val eventHandler: UnityArticleEventsHandler,
    private val unityArticleCommunityEventsHandler: UnityArticleCommunityEventsHandler,
    private val unityTargetConfig: UnityTargetConfig,
    private val trackingManager: UnityTrackingManager,
    private val unityBrivetroManager: UnityBrivetroManager,
    private val videoPortalUseCase: VideoPortalUseCase?,
    private var unityPreferenceUtils: UnityPreferenceUtils? = null,
    private var adStatusController: AdStatusController,
    private var unityStoryComponent: UnityStoryComponent,
    private var addDestinationListener: ((() -> Unit) -> Unit)? = null,
    private var storyTargetSpecificActions: StoryTargetSpecificAPI,
) {
    /**
     * Substrings that mark an ad unit id for the multi-network waterfall, one marker per tenant
     * group.
     */
    companion object {
        const val WATERFALL_AD_UNIT_PROM = "inside-full-content-pos1"
        const val WATERFALL_AD_UNIT_DISCO = "inside-full-top"
    }

    private val storySlideshowUtils by lazy { StorySlideshowUtils() }
    /**
     * Each ad view built in createView is appended here, whether or not it ever loads.
     */
    private val adsElements = mutableListOf<UnityWaterfallAdView>()
    private val videoViews = mutableListOf<InlineVideoPlayerView>()
    /**
     * A fresh LayoutParams object is built on every read, so each child added in the footer branch
     * gets its own instance.
     */
    private val newViewLayoutParams: FrameLayout.LayoutParams
        get() {
            return FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT

            )
        }

    /**
     * A PROMETHEUS tenant checks for WATERFALL_AD_UNIT_PROM; every other group checks for
     * WATERFALL_AD_UNIT_DISCO. For example, "x/inside-full-top" counts as a waterfall unit only
     * outside PROMETHEUS.
     */
    private fun String.isWaterfallAdUnitId(): Boolean =
        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS)
            contains(WATERFALL_AD_UNIT_PROM)
        else
            contains(WATERFALL_AD_UNIT_DISCO)

    // Takes the part after the first '-'; an id without '-' yields 1
    private fun parseIdFromElementId(elementId: String): Int {
        // For "adview-3" this returns 3. A non-numeric suffix such as "adview-top" makes toInt
        // throw NumberFormatException, and createView does not catch it.
        val stringWithoutName = elementId.substringAfter("-", "1")
        return stringWithoutName.toInt()
    }

    fun createView(
        elementId: String,
        unityStoryViewModel: UnityStoryViewModel,
        contentRatingViewModel: ContentRatingViewModel,
        footerView: ViewGroup? = null,
    ): View? {
        // Missing article data ends the call with null. The element list is read separately and
        // may still be null, which the indexed branches handle with safe calls.
        val unityArticle = unityStoryViewModel.articleData.value?.data?.unityArticle ?: return null
        val elements = unityStoryViewModel.articleData.value?.data?.elements

        // Branches are tested top to bottom. The first match decides the view, and an id that
        // matches none produces null.
        val resultView = when {
            elementId == "rating-panel" -> {
                ContentRatingContainerView(context).apply {
                    viewModel = contentRatingViewModel
                    setMetaData(
                        metaDataId = unityArticle.id,
                        article = unityArticle,
                        positionPage = contentRatingViewModel.storyTrackModel?.storyPositionPage,
                        isNow = contentRatingViewModel.storyTrackModel?.isNow ?: false,
                        channelUnity = contentRatingViewModel.storyTrackModel?.channelUnity,
                        nowType = contentRatingViewModel.storyTrackModel?.nowType
                    )
                }
            }

            elementId == "topActionBar" -> {
                InlineActionBarView(context).apply {
                    setStory(
                        unityArticle,
                        viewLifecycleOwner
                    )

                    eventHandler = unityArticleCommunityEventsHandler

                    // PROMETHEUS tenants get the action bar without its like button.
                    if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                        hideLikeButton()
                    }
                }
            }

            elementId.startsWith("video-")  -> {
                // Only the first dash is stripped, so "video-ab-7" gives the video id "ab-7".
                val videoId = elementId.substringAfter("-", "")
                // The video and its media element must both be found. If either lookup fails,
                // createView returns null before any player is built.
                val videoElement = unityArticle.getVideoById(videoId) ?: return null
                // These flags are written onto the article's video element before it is handed to
                // the player.
                videoElement.isNow = contentRatingViewModel.storyTrackModel?.isNow == true
                videoElement.isUserTriggered = true
                videoElement.channelUnity = contentRatingViewModel.storyTrackModel?.channelUnity
                val mediaElement = unityArticle.getElementByVideoId(videoId) ?: return null
                InlineVideoPlayerView(
                    context,
                    videoElement,
                    mediaElement,
                    unityArticle.isAdsEnabled && !adStatusController.isAdsShouldBeHidden,
                    viewLifecycleOwner,
                    unityArticle.content?.meta?.mainCategoryFullUrlPath,
                    trackingManager,
                    unityBrivetroManager,
                    unityTargetConfig,
                    unityArticle.id,
                    videoPortalUseCase,
                    unityPreferenceUtils,
                    addDestinationListener
                ).apply {
                    setTrackingData(unityArticle, videoElement)
                    eventHandler = this@OverlayViewFactory.eventHandler
                    // Registering the player lets onBackPressed and onDestroy reach it later.
                    videoViews.add(this)
                }

            }

            elementId == "storyFooter" -> {
                LinearLayout(context).apply {
                    layoutParams = newViewLayoutParams
                    orientation = LinearLayout.VERTICAL

                    // A view can have only one parent, and adding an attached view throws
                    // IllegalStateException. The footer is therefore detached from any earlier
                    // parent first.
                    footerView?.parent?.let {
                        if (it is ViewGroup) {
                            it.removeView(footerView)
                        }
                    }
                    footerView?.let {
                        addView(footerView, newViewLayoutParams)
                    }
                    addView(
                        StoryFooterView(context, eventHandler),
                        newViewLayoutParams
                    )
                }
            }

            elementId.startsWith("adview-") -> {
                // The suffix is a position in the element list. getOrNull turns an out-of-range
                // position into a null ad unit id instead of an exception.
                val adViewPosition = parseIdFromElementId(elementId)
                val adUnitId = elements?.getOrNull(adViewPosition)?.adUnitId

                // A missing or empty ad unit id yields no view, and nothing is added to
                // adsElements.
                if (adUnitId.isNullOrEmpty()) {
                    null
                } else {
                    UnityWaterfallAdView(
                        context,
                        adStatusController = adStatusController,
                    ).apply {
                        // The view is registered before binding, so onScroll and onDestroy reach
                        // it even if binding does not load an ad.
                        adsElements.add(this)
                        onBind(
                            adQueue = if (adUnitId.isWaterfallAdUnitId()) {
                                listOf(
                                    AdType.DfpAd(
                                        adUnitId = adUnitId,
                                        unityArticle = unityArticle,
                                        articleShareUrl = unityStoryViewModel.articleData.value?.data?.shareUrl
                                    ),
                                    AdType.BbwAd(adUnitId = adUnitId),
                                    AdType.MelsadexAd(
                                        adUnitId = adUnitId,
                                        articleShareUrl = unityStoryViewModel.articleData.value?.data?.shareUrl
                                    )
                                )
                            } else {
                                listOf(
                                    AdType.DfpAd(
                                        adUnitId = adUnitId,
                                        unityArticle = unityArticle,
                                        articleShareUrl = unityStoryViewModel.articleData.value?.data?.shareUrl
                                    )
                                )
                            },
                            isWithLoad = false,
                            correlator = unityStoryViewModel.correlator,
                        )
                    }
                }
            }

            elementId.startsWith("slideshow-") -> {
                val slideshowPosition = parseIdFromElementId(elementId)
                val slideshowElement = elements?.getOrNull(slideshowPosition)
                val slideshowImages =
                    storySlideshowUtils.getSlideshowImages(slideshowElement)?.onEach {
                        it ?: return@onEach
                        it.parentSlideshowElementId = elementId
                    }

                val slideshowView = slideshowImages?.let {
                    SlideshowInArticleView(
                        elementId,
                        context,
                        it,
                        unityArticle,
                        eventHandler,
                        unityStoryComponent
                    )
                }

                // The next-page request is made even when no slideshow view was built, and the
                // next-page value passed may be null.
                unityStoryViewModel.loadSlideShowNextPageIfAvailable(
                    elementId,
                    slideshowElement?.slideshow?.nextpage
                )

                slideshowView

            }

            elementId.startsWith("newsletter-") -> {
                val newsletterPosition = parseIdFromElementId(elementId)

                // If the indexed element exists, the target-specific newsletter view is returned
                // straight from createView. If not, the branch evaluates to null.
                elements?.getOrNull(newsletterPosition)?.let {
                    return@createView storyTargetSpecificActions.getNewsletterView(
                        domainArticleElement = it
                    )
                }
            }

            else -> {
                null
            }
        }

        return resultView
    }

    /**
     * Returns true as soon as one video view reports handling the back press. any stops there, so
     * video views after it are not asked.
     */
    fun onBackPressed() = videoViews.any { it.onBackPressed() }

    /**
     * Every registered ad view is reset and every video view is destroyed. The lists themselves
     * are left as they are.
     */
    fun onDestroy() {
        adsElements.forEach { it.reset() }
        videoViews.forEach { it.onDestroy() }
    }

    /**
     * The same scroll position is passed to every registered ad view, and each one decides whether
     * to load.
     */
    fun onScroll(scrollBottomY: Int) {
        adsElements.forEach { it.checkAdsPositionAndLoad(scrollBottomY) }
    }
}
