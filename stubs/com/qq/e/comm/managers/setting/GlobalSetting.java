package com.qq.e.comm.managers.setting;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for GDT's global settings: it logs the extra user data under the tag "GDT".
 */
public class GlobalSetting {

    public static void setExtraUserData(Map<String, String> data) {
        Log.i("GDT", "setExtraUserData " + data);
    }
}
