/*
 * Forwards screen-on and screen-off broadcasts to one listener. register stores the listener and
 * then registers the inner receiver on the given context; unregister removes that receiver from
 * the same context.
 */
package com.calvonex.smart.gjbwg.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class ScreenHelper(context: Context) {
    var mContext: Context = context
    var receiver: ScreenBroadcastReceiver = ScreenBroadcastReceiver()
    /**
     * Set in register just before the receiver is registered, so broadcasts reach it only after it
     * is assigned.
     */
    lateinit var mScreenStateListener: ScreenStateListener

    interface ScreenStateListener {
        fun onScreenOn()
        fun onScreenOff()
    }

    /**
     * screen状态广播接收者
     */
    inner class ScreenBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            // Other actions and a null intent are ignored.
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    mScreenStateListener.onScreenOn()
                }
                Intent.ACTION_SCREEN_OFF -> {
                    mScreenStateListener.onScreenOff()
                }
            }
        }
    }

    /**
     * 锁屏、解锁广播
     */
    fun register(screenStateListener: ScreenStateListener) {
        mScreenStateListener = screenStateListener

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        mContext.registerReceiver(receiver, filter)
    }


    /**
     * 注销广播接收者
     */
    fun unregister() {
        // Calling this without an earlier register, or twice, makes unregisterReceiver throw
        // IllegalArgumentException.
        mContext.unregisterReceiver(receiver)
    }
}
