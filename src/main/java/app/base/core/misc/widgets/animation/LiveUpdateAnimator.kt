package app.base.core.misc.widgets.animation

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Blinks a row of dots (live, update later): one dot after the other gets the first resource, the
 * others the second, one step every [stepMillis]. Removing the handler's callbacks stops it.
 */
class LiveUpdateAnimator {

    val handler = Handler(Looper.getMainLooper())
    var currentStep = 0

    private var views: List<View?> = emptyList()
    private var firstRes = 0
    private var secondRes = 0
    private var stepMillis = DEFAULT_STEP_MILLIS
    private var isDrawableRes = false

    private val stepRunnable = object : Runnable {
        override fun run() {
            if (views.isEmpty()) return
            views.forEachIndexed { index, view ->
                view?.let { apply(it, if (index == currentStep) firstRes else secondRes) }
            }
            currentStep = (currentStep + 1) % views.size
            handler.postDelayed(this, stepMillis)
        }
    }

    /**
     * Starts over with these views; [firstRes]/[secondRes] are colour resources, or drawable
     * resources when [isDrawableRes].
     */
    fun init(
        firstRes: Int,
        secondRes: Int,
        views: List<View?>,
        stepMillis: Long = DEFAULT_STEP_MILLIS,
        isDrawableRes: Boolean = false
    ) {
        handler.removeCallbacksAndMessages(null)
        this.firstRes = firstRes
        this.secondRes = secondRes
        this.views = views
        this.stepMillis = stepMillis
        this.isDrawableRes = isDrawableRes
        currentStep = 0
        stepRunnable.run()
    }

    private fun apply(view: View, res: Int) {
        if (isDrawableRes) {
            view.background = ContextCompat.getDrawable(view.context, res)
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.context, res))
        }
    }

    companion object {
        const val DEFAULT_STEP_MILLIS = 500L
    }
}
