package ch.valneza.disco.misc.ui.widgets

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A teaser image that fills its bounds like centerCrop, but keeps the image's focus point (the
 * editors' point of interest, as fractions of width and height) in view, as near the centre as
 * the image allows. Without a focus point it crops around the centre.
 */
class ArticleFocusImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The focus point as fractions (0..1) of the image's width and height. */
    var focusPoint: PointF? = null
        set(value) {
            field = value
            updateMatrix()
        }

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Reads a focus point as the server sends it: "x,y" or "x;y" in fractions or percent. */
    fun setFocusPoint(value: String?) {
        val parts = value?.split(',', ';')?.mapNotNull { it.trim().toFloatOrNull() }
        focusPoint = if (parts != null && parts.size == 2) {
            val scale = if (parts.any { it > 1f }) 100f else 1f
            PointF((parts[0] / scale).coerceIn(0f, 1f), (parts[1] / scale).coerceIn(0f, 1f))
        } else null
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        updateMatrix()
        return changed
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        updateMatrix()
    }

    private fun updateMatrix() {
        val d = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        val drawableWidth = d.intrinsicWidth.toFloat()
        val drawableHeight = d.intrinsicHeight.toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f || drawableWidth <= 0f || drawableHeight <= 0f) return
        val scale = maxOf(viewWidth / drawableWidth, viewHeight / drawableHeight)
        val focus = focusPoint ?: PointF(0.5f, 0.5f)
        val scaledWidth = drawableWidth * scale
        val scaledHeight = drawableHeight * scale
        val dx = (viewWidth / 2f - focus.x * scaledWidth).coerceIn(viewWidth - scaledWidth, 0f)
        val dy = (viewHeight / 2f - focus.y * scaledHeight).coerceIn(viewHeight - scaledHeight, 0f)
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
    }
}
