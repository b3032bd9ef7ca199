package com.mob.tools;

import android.util.Log;

/**
 * The SDK's log: errors go to Android's log under the tag MobLog.
 */
public class MobLog {

    private static final String TAG = "MobLog";
    private static final MobLog instance = new MobLog();

    public static MobLog getInstance() {
        return instance;
    }

    public void d(Throwable t) {
        Log.d(TAG, String.valueOf(t), t);
    }

    public void w(Throwable t) {
        Log.w(TAG, t);
    }
}
