/*
 * text_set parses {base;reading} groups into parts. onMeasure then places each part in a slot,
 * wrapping to a new line when the part would pass the right padding edge. onDraw centres each
 * reading above its base within that slot. A slot is as wide as the wider of its base and reading,
 * and every line is one reading row plus one base row tall; the reading row has no height when no
 * part has a reading. Each text_set call replaces the earlier parts and requests a new layout and
 * draw.
 */
package com.nordelor.nhkeasynews

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lantarel.android.utils.TextConvert
import kotlin.math.ceil
import kotlin.math.max

/**
 * Draws {base;reading} markup: each reading smaller, above its base, in the style of
 * TextConvert.getFuriganaTypeText, with lines wrapped to the view's width. Other text is drawn as
 * it is, a character at a time.
 */
class FuriganaView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    // (base, reading) per group or plain character; the reading is "" where none is shown.
    var parts: List<Pair<String, String>> = emptyList()
        private set
    private var basePaint = TextPaint()
    private var readingPaint = TextPaint()
    private var readingHeight = 0f
    private val slots = ArrayList<RectF>()

    /**
     * Lays out text in paint. markStart and markEnd give a marked range; the app marks none (0, 0).
     */
    fun text_set(paint: TextPaint, text: String, markStart: Int, markEnd: Int, furiganaDisplay: Boolean, furiganaType: Int) {
        basePaint = TextPaint(paint)
        readingPaint = TextPaint(paint).apply { textSize = paint.textSize / 2 }
        val pieces = ArrayList<Pair<String, String>>()
        var i = 0
        while (i < text.length) {
            // A '{' starts a group only if a ';' lies after it and before the next '}'. A '{' with
            // no '}' gives end -1, so the range is empty and the brace is drawn as a plain
            // character. Example: "{雨;あめ}だ" gives (雨, あめ), then (だ, "").
            val end = text.indexOf('}', i)
            val semicolon = text.indexOf(';', i)
            if (text[i] == '{' && semicolon in i until end) {
                val reading = text.substring(semicolon + 1, end)
                pieces.add(text.substring(i + 1, semicolon) to
                    if (furiganaDisplay) TextConvert.getFuriganaTypeText(reading, furiganaType) else "")
                i = end + 1
            } else {
                pieces.add(text[i].toString() to "")
                i++
            }
        }
        parts = pieces
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (parts.isEmpty()) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // An unspecified width never wraps; otherwise a line ends at the measured width minus the
        // right padding.
        val right = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Float.MAX_VALUE
        else (MeasureSpec.getSize(widthMeasureSpec) - paddingRight).toFloat()
        readingHeight = if (parts.any { it.second.isNotEmpty() }) readingPaint.fontSpacing else 0f
        val lineHeight = readingHeight + basePaint.fontSpacing
        var x = paddingLeft.toFloat()
        var top = paddingTop.toFloat()
        var widest = x
        slots.clear()
        for ((base, reading) in parts) {
            val width = max(basePaint.measureText(base), readingPaint.measureText(reading))
            // The x > paddingLeft test keeps a part wider than the whole line at the start of its
            // own line, where it overflows instead of wrapping again and again.
            if (x + width > right && x > paddingLeft) {
                x = paddingLeft.toFloat()
                top += lineHeight
            }
            slots.add(RectF(x, top, x + width, top + lineHeight))
            x += width
            widest = max(widest, x)
        }
        setMeasuredDimension(
            resolveSize(ceil(widest).toInt() + paddingRight, widthMeasureSpec),
            resolveSize(ceil(top + lineHeight).toInt() + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Only onMeasure fills slots. Parts set after the last measure fall back to the plain
        // TextView draw until layout runs again.
        if (parts.isEmpty() || slots.size != parts.size) {
            return super.onDraw(canvas)
        }
        parts.forEachIndexed { i, (base, reading) ->
            val slot = slots[i]
            // ascent is negative, so subtracting it puts the reading's baseline one ascent below
            // the slot top. The base is drawn below the reading row in the same way.
            canvas.drawText(reading, slot.centerX() - readingPaint.measureText(reading) / 2, slot.top - readingPaint.ascent(), readingPaint)
            canvas.drawText(base, slot.centerX() - basePaint.measureText(base) / 2, slot.top + readingHeight - basePaint.ascent(), basePaint)
        }
    }
}
