package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Pangle, ByteDance's ad SDK: its manager asks for nothing and logs the call under
 * the tag "Pangle".
 */
public class TTAdSdk {

    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static class TTAdManager {

        public void requestPermissionIfNecessary(Context context) {
            Log.i("Pangle", "requestPermissionIfNecessary " + context);
        }
    }
}
