/*
 * Shows a short toast centred on the screen, using a custom layout that pairs the message with an
 * icon that Glide loads from a file path under AppConfig's file directory.
 */
package com.calvonex.basic.tool

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvonex.basic.R
import com.calvonex.basic.base.AppConfig

/**
 * Holds the last toast shown; each showToast call overwrites it with a new Toast.
 */
var toastStart: Toast? = null

//自定义 toast 显示位置
fun showToast(context: Context, message: String){

    val toastView = LayoutInflater.from(context).inflate(R.layout.toast_center, null)
    val tvMessage: ImageView = toastView.findViewById(R.id.message)
    Glide.with(context)
            .load(AppConfig.defaultFileDir+"res/"+AppConfig.version+"/ic_main_search_null.png")
            .into(tvMessage)
    toastView.findViewById<TextView>(R.id.text).text = message
    toastStart = Toast(context)
    toastStart!!.setGravity(Gravity.CENTER, 0, 0)
    toastStart!!.duration = Toast.LENGTH_SHORT
    toastStart!!.view = toastView
    toastStart!!.show()
}
