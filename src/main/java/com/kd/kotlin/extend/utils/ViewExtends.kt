/*
 * View extensions: bitmap capture, gradient background colouring, and a click throttle whose
 * last-click time and delay live in the view's tags under two fixed keys.
 */
package com.kd.kotlin.extend.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.calvonex.basic.tool.Utils

const val TAG_LAST_TIME = 999999999
const val TAG_TRIGGER_DELAY = 888888888
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(TAG_LAST_TIME) != null) getTag(TAG_LAST_TIME) as Long else 0
    set(value) {
        setTag(TAG_LAST_TIME, value)
    }
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(TAG_TRIGGER_DELAY) != null) getTag(TAG_TRIGGER_DELAY) as Long else 0
    set(value) {
        setTag(TAG_TRIGGER_DELAY, value)
    }

/**
 * Reading this also records the current time, so a rejected click restarts the wait: with 800 ms,
 * clicks at 0, 500 and 1200 ms let only the first through.
 */
private val <T:View> T.clickEnable: Boolean
    get(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        if ((currentClickTime - triggerLastTime) >= triggerDelay) {
            flag = true
        }
        triggerLastTime = currentClickTime
        return flag
    }

/**
 * 将view转为bitmap
 */
fun View.view2Bitmap(): Bitmap {
    // The view must already have a non-zero width and height, or createBitmap throws.
    val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val bgDrawable = this.background
    if (bgDrawable != null)
        bgDrawable.draw(canvas)
    else
        canvas.drawColor(Color.WHITE)
    this.draw(canvas)
    return bitmap
}

/**
 * 设置背景颜色
 */
fun View.setGradientColor(color: String){
    // Fails unless the background is a GradientDrawable.
    val drawable: GradientDrawable = background as GradientDrawable
    val colorStr = Utils.changeArgb(color)
    drawable.setColor(colorStr)
}

/**
 * View 点击间隔 默认800ms
 */
fun <T : View> T.setOnDoubleClickListener(time: Long = 800, block: (T) -> Unit) {
    //设置在view的tag里
    triggerDelay=time
    // Replaces any existing click listener; block runs only when clickEnable allows it.
    setOnClickListener {
        if (clickEnable) {
            block(it as T)
        }
    }
}
