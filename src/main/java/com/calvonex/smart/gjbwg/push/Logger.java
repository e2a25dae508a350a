/*
 * Wraps android.util.Log at five levels and forwards tag and message only while the constant
 * LOG_ENABLE is true.
 */
package com.calvonex.smart.gjbwg.push;

public class Logger {
    /**
     * Setting this to false silences every method here at once.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String msg) {
        if (LOG_ENABLE)
            android.util.Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE)
            android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE)
            android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE)
            android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE)
            android.util.Log.e(tag, msg);
    }
}
