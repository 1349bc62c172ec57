/*
 * A NestedScrollView that, when a config is set and isDiscoOr12App accepts it, stops intercepting
 * mostly horizontal drags so its children can handle them. It also remembers the last positive
 * scroll offset, reports each scroll change to scrollListener, and can scroll back to that offset.
 * onDestroy drops the listener and the config.
 */
package ch.valneza.unitystory.misc.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.isDiscoOr12App
import kotlin.math.abs

class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NestedScrollView(context, attrs, defStyle) {
    private var lastScrollYPos = 0

    var unityTargetConfig: UnityTargetConfig? = null

    /**
     * System distance in pixels that a move must exceed before it counts as a drag; only the
     * horizontal distance is compared against it.
     */
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var prevX = 0f
    private var prevY = 0f

    var scrollListener : OnScrollListener? = null

    interface OnSwipeListener {
        fun onSwipeBack()
    }

    interface OnScrollListener {
        fun onScroll(scrollX: Int, scrollY: Int)
    }

    fun onDestroy() {
        scrollListener = null
        unityTargetConfig = null
    }

    fun setOnSwipeListener(listener: OnSwipeListener) {
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if(unityTargetConfig == null || !isDiscoOr12App(unityTargetConfig)) return super.onInterceptTouchEvent(ev)

        val action = ev.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = MotionEvent.obtain(ev).x
                prevY = MotionEvent.obtain(ev).y
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x
                val currentY = ev.y
                // Distances are measured from the down point, not from the previous move: down at
                // (100,200), move to (130,210) gives 30 and 10, so with a slop of 24 this returns
                // false.
                val distanceX = abs(currentX - prevX)
                val distanceY = abs(currentY - prevY)
                // Leave mainly horizontal drags to the children
                if (distanceX > touchSlop && distanceX > distanceY) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // A scroll back to the top is not recorded, so restoreLastScrollPosition returns to the
        // last nonzero offset.
        if (scrollY > 0) {
            lastScrollYPos = scrollY
        }
        scrollListener?.onScroll(l, t)
    }

    /**
     * Scrolls back to the last recorded positive scroll Y position.
     */
    fun restoreLastScrollPosition() {
        if (lastScrollYPos > 0) {
            scrollTo(0, lastScrollYPos)
        }
    }

}
