/*
 * Stores the most recently created activity in currentActivity and forwards permission answers to
 * PermissionUtil.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class MyUnityPlayerActivity extends UnityPlayerActivity {

    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil ignores any request code but its own, so answers to other requests pass
        // it by.
        PermissionUtil.onRequestPermissionsResult(requestCode, grantResults);
    }
}
