/*
 * A SwitchCompat that uses the same short underline decoration as the text view variant. The line
 * is drawn under the switch's own content when isLineEnabled is set.
 */
package ch.valneza.unity.settings.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import ch.valneza.unity.settings.R

class SwitchFirstDesignTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs), TextLineDecoration {
    override var isLineEnabled: Boolean = false

    override var lineColor: Int = ContextCompat.getColor(context, R.color.colorStyleFrontIcon)

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn first so the switch's text and thumb paint on top of the line.
        drawShortLine(this, canvas)

        super.onDraw(canvas)
    }

    override fun provideContext(): Context {
        return context
    }
}
