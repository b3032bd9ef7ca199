package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK: it logs the privacy grant under the tag "Umeng".
 */
public class UMConfigure {

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i("Umeng", "submitPolicyGrantResult " + granted);
    }
}
