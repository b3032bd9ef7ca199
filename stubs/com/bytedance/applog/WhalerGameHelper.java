package com.bytedance.applog;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for ByteDance AppLog's ad events: it sends nothing and logs each call under the tag
 * "AppLog".
 */
public class WhalerGameHelper {

    public static void adShowEnd(String adType, String adName, String position, String result,
            Map<String, Object> params) {
        Log.i("AppLog", "adShowEnd " + adType + " " + adName + " " + position + " " + result + " " + params);
    }
}
