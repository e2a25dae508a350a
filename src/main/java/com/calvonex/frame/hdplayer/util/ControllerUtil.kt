/*
 * Formats a millisecond time. For example, 65000 gives 01:05 and 3725000 gives 1:02:05; the hour
 * appears only from one hour upward.
 */
package com.calvonex.frame.hdplayer.util

object ControllerUtil {

    /**
     * 毫秒转为 mm:ss，满一小时为 h:mm:ss
     */
    fun stringForTime(timeMs: Long): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
        else String.format("%02d:%02d", minutes, seconds)
    }
}
