package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance's AppLog attribution SDK: it sends nothing and logs each call under the
 * tag "AppLog".
 */
public class AppLog {

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config);
    }

    public static void onResume(Context context) {
        Log.i("AppLog", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "onPause " + context);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }
}
