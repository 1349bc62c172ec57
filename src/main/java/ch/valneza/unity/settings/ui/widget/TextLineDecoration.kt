/*
 * Draws a short horizontal line just below the first text line of a TextView, sized by two
 * dimension resources and colored by lineColor. Implementers supply a Context and call
 * drawShortLine from onDraw. Nothing is drawn on a null canvas or when isLineEnabled is false.
 */
package ch.valneza.unity.settings.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.TextView
import ch.valneza.unity.settings.R

interface TextLineDecoration {
    fun provideContext(): Context

    var isLineEnabled: Boolean
    var lineColor: Int

    fun drawShortLine(view: TextView, canvas: Canvas?) {

        if (canvas != null && isLineEnabled) {
            val lineHeight = view.lineHeight
            val lineHeightWithPadding = lineHeight + view.paddingTop

            // The multiplier is 4 when a left compound drawable pushes the text right and the text
            // fits on one line, else 2. For example, lineHeight 40, paddingTop 8 and an underline
            // height of 3 give y = 48 + 12 = 60 or 48 + 6 = 54.
            val multiplier = if (view.compoundPaddingLeft > view.paddingLeft && view.lineCount == 1) 4 else 2
            val linePosition = (lineHeightWithPadding + getDrawLineHeight() * multiplier).toFloat()

            // Starts at the text's left edge, after any left drawable.
            val xStart = view.compoundPaddingLeft.toFloat()
            val xEnd = xStart + getDrawLineWidth()

            canvas.drawLine(xStart, linePosition, xEnd, linePosition, getPaintData())
        }
    }

    private fun getDrawLineHeight(): Int {
        return provideContext().resources.getDimensionPixelSize(R.dimen.settings_fragment_underline_height)
    }

    private fun getDrawLineWidth(): Int {
        return provideContext().resources.getDimensionPixelSize(R.dimen.settings_fragment_underline_width)
    }

    private fun getPaintData(): Paint {
        val drawPaint = Paint()
        drawPaint.style = Paint.Style.STROKE
        drawPaint.color = lineColor
        // Stroke width equals the underline height dimension, and a new Paint is built on every
        // draw call.
        drawPaint.strokeWidth = getDrawLineHeight().toFloat()
        return drawPaint
    }
}
