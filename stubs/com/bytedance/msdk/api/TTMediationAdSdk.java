package com.bytedance.msdk.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for GroMore, ByteDance's ad mediation SDK: it loads no ads and logs its start under the
 * tag "GroMore".
 */
public class TTMediationAdSdk {

    public static void initialize(Context context, TTAdConfig config) {
        Log.i("GroMore", "initialize " + config);
    }
}
