package ch.valneza.unity.ui.feature.ads

import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdSize
import javax.inject.Inject

/**
 * The banner sizes an ad unit may be filled with on this screen. Top units (wideboards) take
 * banner and leaderboard sizes, all other units rectangles; every unit also takes the fluid size.
 * Sizes wider than the screen are left out.
 */
class AdSizesViewModel @Inject constructor() : ViewModel() {

    fun getValidAdSizes(
        adUnitId: String,
        screenWidthDp: Float,
        isTablet: Boolean,
        isPortrait: Boolean
    ): List<AdSize> {
        val candidates = when {
            isTopUnit(adUnitId) -> if (isTablet) TABLET_TOP_SIZES else PHONE_TOP_SIZES
            isStickyUnit(adUnitId) -> STICKY_SIZES
            isTablet -> TABLET_RECTANGLE_SIZES
            isPortrait -> PHONE_PORTRAIT_RECTANGLE_SIZES
            else -> PHONE_LANDSCAPE_RECTANGLE_SIZES
        }
        return candidates.filter { it.width <= screenWidthDp } + AdSize.FLUID
    }

    private fun isTopUnit(adUnitId: String) = adUnitId.contains("inside-full-top") || adUnitId.contains("inside-top/")

    private fun isStickyUnit(adUnitId: String) =
        adUnitId.contains(UnityAdViewModel.STICKY_PREFIX) || adUnitId.contains(UnityAdViewModel.BRAND_DAY_PREFIX)

    companion object {
        private val PHONE_TOP_SIZES = listOf(AdSize(320, 50), AdSize(320, 100), AdSize(320, 160))
        private val TABLET_TOP_SIZES = listOf(AdSize(728, 90), AdSize(768, 90), AdSize(970, 90), AdSize(320, 50))
        private val STICKY_SIZES = listOf(AdSize(320, 50), AdSize(320, 80), AdSize(320, 100))
        private val PHONE_PORTRAIT_RECTANGLE_SIZES = listOf(AdSize(300, 250), AdSize(300, 600), AdSize(320, 480), AdSize(320, 416))
        private val PHONE_LANDSCAPE_RECTANGLE_SIZES = listOf(AdSize(300, 250))
        private val TABLET_RECTANGLE_SIZES = listOf(AdSize(300, 250), AdSize(300, 600), AdSize(728, 90))
    }
}
