/*
 * A numeric EditText capped at six characters. It draws six boxes, each with one character
 * centred, in place of its own text, cursor and background. Each text change redraws the boxes
 * and, at full length, hands the text to the OnInputListener.
 */
package com.calvonex.smart.gjbwg.view.splitEditTextView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

/**
 * 分格的验证码输入框：6 格，每格一个数字，输满回调 OnInputListener
 */
class SplitEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    /**
     * Drives the length filter, the completion check and the number of boxes drawn.
     */
    private val count = 6
    private var listener: OnInputListener? = null
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = 0xFFCCCCCC.toInt()
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        background = null
        isCursorVisible = false
        inputType = InputType.TYPE_CLASS_NUMBER
        // The filter stops the text at count characters, so the check in onTextChanged sees
        // exactly count when the boxes are full.
        filters = arrayOf(InputFilter.LengthFilter(count))
    }

    fun setOnInputListener(listener: OnInputListener) {
        this.listener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Fires on every change that leaves the text at full length, so replacing one digit of a
        // full code reports again.
        if (text != null && text.length == count) listener?.onInputFinished(text.toString())
        invalidate()
    }

    /**
     * super.onDraw is not called, so the typed text appears only through these boxes.
     */
    override fun onDraw(canvas: Canvas) {
        val gap = 8 * resources.displayMetrics.density
        // The box side is the width share left after the gaps, capped by the height. Width 300
        // with gap 16 (density 2) gives (300-80)/6 ≈ 36.7, under a height of 50.
        val size = Math.min((width - gap * (count - 1)) / count, height.toFloat())
        val top = (height - size) / 2
        textPaint.textSize = textSize
        textPaint.color = currentTextColor
        val content = text?.toString() ?: ""
        for (i in 0 until count) {
            val left = i * (size + gap)
            canvas.drawRect(left, top, left + size, top + size, boxPaint)
            if (i < content.length) {
                // Subtracting half of ascent+descent moves the baseline so the glyph's middle
                // lands on the box centre.
                canvas.drawText(content[i].toString(), left + size / 2, top + size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
            }
        }
    }
}
