/*
 * Handles broadcasts from the JPush SDK by matching the intent action against fixed action strings
 * and logging each one through Logger. For custom messages, received notifications and opened
 * notice-type notifications, Gson turns the extra JSON into a PushBean, which is posted on the
 * default EventBus for subscribers elsewhere. Registration, rich-push, connection and unmatched
 * actions are only logged. printBundle renders every extra for the first log line, and a single
 * catch around the whole body logs any failure.
 */
package com.calvonex.smart.gjbwg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // This runs inside the try, so null extras make printBundle throw and end in the catch
            // log.
            Logger.d(TAG, "000[MyReceiver] onReceive - " + intent.getAction() + ", extras: "   + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "111[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "222[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                Logger.d(TAG, "222[MyReceiver] 用户收到到EXTRA_EXTRA: " + bundle.getString("cn.jpush.android.EXTRA"));


                // The custom message's extra JSON goes to savePushLog, then Gson parses it into a
                // PushBean, which is posted on the default EventBus.
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                savePushLog(extra);
                Gson gson = new Gson();
                PushBean fromJson = gson.fromJson(extra, PushBean.class);
                EventBus.getDefault().post(fromJson);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "333[MyReceiver] 接收到推送下来的通知");

                // getInt returns 0 when the ID is absent.
                Logger.d(TAG, "333[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                Gson gson = new Gson();
                PushBean fromJson = gson.fromJson(extra, PushBean.class);
                EventBus.getDefault().post(fromJson);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "444[MyReceiver] 用户点击打开了通知");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                Gson gson = new Gson();
                PushBean fromJson = gson.fromJson(extra, PushBean.class);
                // Only notice-type taps are posted; a payload without jump_type makes equals
                // throw, and the catch below logs it.
                if (fromJson.getJump_type().equals("notice")) {
                    EventBus.getDefault().post(fromJson);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "555[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "666[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else if ("cn.jpush.android.EXTRA".equals(intent.getAction())) {
                Logger.d(TAG, "777[MyReceiver] 用户收到到EXTRA_EXTRA: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else {
                Logger.d(TAG, "888[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Any exception from any branch, including Gson parse errors, is logged here instead
            // of escaping onReceive.
            Logger.e(TAG, "[MyReceiver] onReceive failed - " + intent.getAction() + ": " + e);
        }
    }

    private void savePushLog(String extra) {
        SimpleDateFormat formatter = new SimpleDateFormat ("HH-mm-ss.SSS");
    }

    /**
     * Broadcasts an intent whose action and extra are both named language, carrying the given
     * integer.
     */
    private void sendLanguage(Context context, int language) {
        Intent intent = new Intent();
        intent.setAction("language");
        intent.putExtra("language", language);
        context.sendBroadcast(intent);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per key, reading the two known typed keys with their own getters and
        // expanding the extra JSON into one line per inner key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra is logged and skipped, so it adds nothing to the
                // output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is logged and its lines are left out; the other keys
                    // are still listed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is shown through the string form of its generic value.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }


}
