/*
 * Draws a paragraph with a large first letter. setDropCapText cuts off that letter and hangs it on
 * a LeadingMarginSpan2 over the rest of the text. The span indents the first DROP_CAP_LINES lines
 * and draws the letter. The full text is kept so setTextSize can rebuild the span.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet

/**
 * A paragraph whose first letter is drawn [DROP_CAP_LINES] lines high, the first lines of text
 * flowing beside it.
 */
class DropCapView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OrTextView(context, attributeSet, defStyleAttr) {

    private var paragraph: CharSequence? = null

    fun setDropCapText(text: CharSequence) {
        paragraph = text
        // An empty text has no letter to cut off, so it is shown as is.
        if (text.isEmpty()) {
            this.text = text
            return
        }
        val capPaint = TextPaint(paint).apply {
            // The letter is 0.9 of three line heights, e.g. 20 px lines give a 54 px letter.
            textSize = lineHeight * DROP_CAP_LINES * 0.9f
            isFakeBoldText = true
        }
        val rest = SpannableString(text.subSequence(1, text.length))
        rest.setSpan(DropCapSpan(text.substring(0, 1), capPaint), 0, rest.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        this.text = rest
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // The letter's size follows the text size, so the span is rebuilt for it
        paragraph?.let { setDropCapText(it) }
    }

    private inner class DropCapSpan(private val letter: String, private val capPaint: TextPaint) :
        LeadingMarginSpan.LeadingMarginSpan2 {

        override fun getLeadingMarginLineCount() = DROP_CAP_LINES

        /**
         * The margin is the letter's width plus an eighth of its size as a gap, only on the first
         * lines. For example, a 40 px wide letter at size 54 gives 46.
         */
        override fun getLeadingMargin(first: Boolean) =
            if (first) (capPaint.measureText(letter) + capPaint.textSize / 8).toInt() else 0

        override fun drawLeadingMargin(
            canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
        ) {
            // The span is called for every line; only the line starting the text draws the letter.
            if (start != 0) return
            capPaint.color = currentTextColor
            // The letter's baseline is the third line's, or the last line's when there are fewer,
            // e.g. two lines give index 1.
            val lastCapLine = minOf(DROP_CAP_LINES, layout.lineCount) - 1
            canvas.drawText(letter, x.toFloat(), layout.getLineBaseline(lastCapLine).toFloat(), capPaint)
        }
    }

    companion object {
        const val DROP_CAP_LINES = 3
    }
}
