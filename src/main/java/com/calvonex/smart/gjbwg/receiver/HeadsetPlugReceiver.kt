/*
 * Reports headset connects and disconnects to one listener from two broadcasts, the wired plug and
 * the Bluetooth headset profile state, and offers a one-off status query that checks wired first.
 */
package com.calvonex.smart.gjbwg.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 * 耳机插拔（有线、蓝牙）通知 listener
 */
class HeadsetPlugReceiver(private val listener: HeadsetPlugListener) : BroadcastReceiver() {

    interface HeadsetPlugListener {
        fun onHeadsetPlug(isPlug: Boolean)
    }

    fun registRecevier(context: Context) {
        val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        context.registerReceiver(this, filter)
    }

    /**
     * 1 有线耳机，2 蓝牙耳机，-2 没有耳机
     */
    fun getHeadSetStatus(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Wired wins: with both connected the result is 1.
        if (audioManager.isWiredHeadsetOn) return 1
        val bluetooth = try {
            BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(BluetoothProfile.HEADSET)
        } catch (e: SecurityException) {
            null
        }
        return if (bluetooth == BluetoothProfile.STATE_CONNECTED) 2 else -2
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // state 1 means plugged and anything else unplugged; this broadcast is sticky, so
            // registering delivers the current state at once.
            Intent.ACTION_HEADSET_PLUG -> if (intent.hasExtra("state")) listener.onHeadsetPlug(intent.getIntExtra("state", 0) == 1)
            // Connecting and disconnecting states match neither branch and reach no listener.
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                BluetoothProfile.STATE_CONNECTED -> listener.onHeadsetPlug(true)
                BluetoothProfile.STATE_DISCONNECTED -> listener.onHeadsetPlug(false)
            }
        }
    }
}
