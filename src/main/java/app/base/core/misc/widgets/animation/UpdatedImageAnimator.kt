/*
 * Rotates an image around its centre in two half turns, with a pause after each, and repeats while
 * the view is attached to a window. The attach-state listener registered at construction starts
 * the cycle on attach and stops it on detach. The end listener of each half posts the next step
 * after the pause. isRunning is checked both when the post is made and when it runs, so a detach
 * during a pause ends the loop.
 */
package app.base.core.misc.widgets.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

/**
 * Turns the "updated" mark of a teaser: a half turn, a pause, the second half turn, again and
 * again while the view is attached; detaching stops it, attaching again starts it over.
 */
class UpdatedImageAnimator(val imageView: ImageView) {

    var isRunning = false
    var firstRotation: Animation? = null
    var secondRotation: Animation? = null

    val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Skips the start when a cycle is already running, so attaching twice does not run two
            // chains at once.
            if (!isRunning) startRotation()
        }

        override fun onViewDetachedFromWindow(v: View) {
            stop()
        }
    }

    init {
        imageView.addOnAttachStateChangeListener(attachStateListener)
    }

    fun startRotation() {
        isRunning = true
        val second = rotation(180f, 360f).apply {
            setAnimationListener(object : SimpleListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    // The next cycle builds fresh animations; one full cycle takes 600 + 2000 +
                    // 600 + 2000 = 5200 ms.
                    if (isRunning) imageView.postDelayed({ if (isRunning) startRotation() }, PAUSE_MILLIS)
                }
            })
        }
        val first = rotation(0f, 180f).apply {
            setAnimationListener(object : SimpleListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    if (isRunning) imageView.postDelayed({ if (isRunning) imageView.startAnimation(second) }, PAUSE_MILLIS)
                }
            })
        }
        firstRotation = first
        secondRotation = second
        imageView.startAnimation(first)
    }

    private fun stop() {
        // Cleared before the cancels, so any end callback from here on posts no further step.
        isRunning = false
        firstRotation?.cancel()
        secondRotation?.cancel()
        imageView.clearAnimation()
    }

    private fun rotation(from: Float, to: Float) = RotateAnimation(
        from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = TURN_MILLIS
        interpolator = LinearInterpolator()
        // Keeps the view at 180° through the pause, so the second half, which starts at 180°, goes
        // on without a jump.
        fillAfter = true
    }

    private open class SimpleListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) = Unit
        override fun onAnimationEnd(animation: Animation?) = Unit
        override fun onAnimationRepeat(animation: Animation?) = Unit
    }

    companion object {
        const val TURN_MILLIS = 600L
        const val PAUSE_MILLIS = 2000L
    }
}
