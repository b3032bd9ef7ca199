package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for ByteDance AppLog's game events: it sends nothing and logs each call under the tag
 * "AppLog".
 */
public class GameReportHelper {

    public static void onEventAccessAccount(String type, boolean success) {
        Log.i("AppLog", "onEventAccessAccount " + type + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i("AppLog", "onEventRegister " + method + " " + success);
    }

    public static void onEventAccessPaymentChannel(String channel, boolean success) {
        Log.i("AppLog", "onEventAccessPaymentChannel " + channel + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        Log.i("AppLog", "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }
}
