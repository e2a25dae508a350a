// Stand-in for Alibaba's auth SDK (com.ali.auth, part of Baichuan): its toast helper.
package com.ali.auth.third.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CommonUtils {
    /** Shows a short toast on the main thread, with the application context. */
    public static void toast(String msg) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
