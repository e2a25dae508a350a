/*
 * Maps seconds onto a SeekBar of 0..1000. The two setters derive progress from the current and
 * total seconds, a drag derives the current second back from progress, and release reports
 * progress as a fraction. onDraw draws the elapsed/total label over the thumb, clamped inside the
 * view.
 */
package com.calvonex.smart.gjbwg.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * 音频进度条，滑块上方显示 "当前/总时长"（mm:ss）；拖动松手后回调进度（0..1）
 */
class TimeProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {

    fun interface OnSeekBarChangeListener {
        fun onProgressChanged(progress: Float)
    }

    private var mCurrentTime = 0
    private var mTotalTime = 0
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10 * resources.displayMetrics.scaledDensity
        color = 0xFF999999.toInt()
        textAlign = Paint.Align.CENTER
    }

    init {
        max = 1000
    }

    //秒
    fun setmCurrentTime(currentTime: Int) {
        mCurrentTime = currentTime
        // Long arithmetic keeps current*1000 from overflowing: 90 of 360 s gives 90000/360 = 250.
        // With no total yet, progress stays 0.
        progress = if (mTotalTime > 0) (currentTime * 1000L / mTotalTime).toInt() else 0
        invalidate()
    }

    //秒
    fun setmTotalTime(totalTime: Int) {
        mTotalTime = totalTime
        // Re-deriving progress from the stored current second lets the two setters be called in
        // either order.
        setmCurrentTime(mCurrentTime)
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        super.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips changes made by setmCurrentTime, which has already stored the exact
                // second.
                if (fromUser) {
                    // Progress 250 with a total of 360 s gives 250*360/1000 = 90 s.
                    mCurrentTime = (progress.toLong() * mTotalTime / 1000).toInt()
                    invalidate()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener.onProgressChanged(seekBar.progress / 1000f)
            }
        })
    }

    /**
     * Minutes are not wrapped into hours: 3725 s prints "62:05".
     */
    private fun time(sec: Int) = String.format("%02d:%02d", sec / 60, sec % 60)

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = time(mCurrentTime) + "/" + time(mTotalTime)
        val half = textPaint.measureText(text) / 2
        // Centres on the thumb, then keeps the text inside the view. Width 300 and text 60 wide
        // give x within 30..270. If the view is narrower than the text, coerceAtLeast wins and x
        // is half.
        val x = (paddingLeft + (thumb?.bounds?.centerX() ?: 0) - thumbOffset).toFloat().coerceAtMost(width - half).coerceAtLeast(half)
        // The baseline sits textSize below the top, so the label is drawn along the top edge of
        // the bar.
        canvas.drawText(text, x, textPaint.textSize, textPaint)
    }
}
