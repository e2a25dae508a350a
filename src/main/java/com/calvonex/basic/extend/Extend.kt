/*
 * Extension helpers for views and contexts. They load images into an ImageView with Glide:
 * plainly, with rounded corners through GlideRoundTransform after a centre crop, or
 * circle-cropped. They show short toasts centred on screen, either in the system style or as white
 * text on a translucent dark rounded ShowCornerBg. They also attach a click listener that enforces
 * a minimum interval between clicks. Each loader builds its own RequestOptions and passes the
 * receiving ImageView to Glide as the target.
 */
package com.calvonex.basic.extend

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.tool.ShowCornerBg
import com.kd.kotlin.extend.utils.setOnDoubleClickListener

/**
 * 加载图片，flag 为 true 时原图与缩略图都缓存到磁盘
 */
fun ImageView.loadImage(context: Context, url: String, placeholder: Int = 0, flag: Boolean = false) {
    // The same resource serves as both the placeholder and the error image, so a failed load
    // leaves the placeholder showing.
    val options = RequestOptions().placeholder(placeholder).error(placeholder)
    if (flag) options.diskCacheStrategy(DiskCacheStrategy.ALL)
    Glide.with(context).load(url).apply(options).into(this)
}

/**
 * 加载圆角图片，radius 单位 dp
 */
fun ImageView.loadRoundCornerImage(context: Context, url: String, radius: Int = 4, placeholder: Int = 0) {
    Glide.with(context).load(url)
            .apply(RequestOptions().placeholder(placeholder).error(placeholder).transforms(GlideRoundTransform(context, radius, true)))
            .into(this)
}

/**
 * Uses the defaults of loadRoundCornerImage: a 4 dp radius and placeholder 0.
 */
fun ImageView.loadRoundCornerImageByActivity(activity: Activity, url: String) = loadRoundCornerImage(activity, url)

fun ImageView.loadCircleImage(context: Context, url: String) {
    Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}

//居中显示的 toast
fun Context.centerToast(msg: String) {
    val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

//居中显示的自定义 toast：深色圆角底，白字
fun Context.centerCustomToast(msg: String) {
    // Padding is 16 dp in pixels. At density 2 this gives 32 px left and right, 16 px top and
    // bottom, and a 16 px corner radius.
    val padding = (16 * resources.displayMetrics.density).toInt()
    val textView = TextView(this)
    textView.text = msg
    textView.setTextColor(0xFFFFFFFF.toInt())
    textView.setPadding(padding, padding / 2, padding, padding / 2)
    textView.background = ShowCornerBg(padding / 2f, 0xCC000000.toInt())
    val toast = Toast(this)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    toast.view = textView
    toast.show()
}

/**
 * View 点击间隔 默认800ms
 */
fun <T : View> T.clickWithTrigger(time: Long = 800, block: (T) -> Unit) = setOnDoubleClickListener(time, block)
