package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for GroMore's v2 entry: without the SDK there is no device id to give, so it gives null
 * and logs the call under the tag "GroMore".
 */
public class GMMediationAdSdk {

    public static String getZbh(Context context) {
        Log.i("GroMore", "getZbh");
        return null;
    }
}
