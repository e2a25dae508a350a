package com.calvonex.basic.tool

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.Toast

/**
 * The bundled body.css as a style block, for pages loaded under a web base URL, where a
 * file:///android_asset link is not loaded.
 */
fun Context.bodyCssStyle() = "<style type=\"text/css\">\n" + assets.open("body.css").bufferedReader().use { it.readText() } + "\n</style>"

fun Context.toastNetError() {
    val toast = Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT)
    toast.show()

}

/**
 * Returns a new rounded-rectangle drawable on each call; the receiver Context is not used.
 */
fun Context.ShowCornerBg(cornerRadius:Float, color:Int): GradientDrawable {
    val bg = GradientDrawable()
    bg.cornerRadius = cornerRadius   // 设置矩形的弧度
    bg.setColor(color)  // 设置矩形的背景颜色

    return bg
}

fun Context.ShowCornerBg(cornerRadius:Float, color:Int, width:Int, height:Int): GradientDrawable {
    val bg = GradientDrawable()
    bg.cornerRadius = cornerRadius   // 设置矩形的弧度
    bg.setColor(color)  // 设置矩形的背景颜色
    // Sets the drawable's intrinsic width and height in pixels.
    bg.setSize(width,height)

    return bg
}
