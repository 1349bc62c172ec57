/*
 * A text view that can draw a short underline at the left edge of its text through
 * TextLineDecoration. The underline is off by default and takes its color from a color resource.
 */
package ch.valneza.unity.settings.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ch.valneza.unity.settings.R

class LineFirstDesignTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), TextLineDecoration {

    override var isLineEnabled: Boolean = false

    override var lineColor: Int = ContextCompat.getColor(context, R.color.colorStyleFrontIcon)

    init {
        // Clears the will-not-draw flag so onDraw runs and the line gets painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // The line is drawn before the text, so the text paints over it.
        drawShortLine(this, canvas)

        super.onDraw(canvas)
    }

    override fun provideContext(): Context {
        return context
    }
}
