/*
 * Holds at most one pending listener. applyPermissions answers at once when nothing is missing;
 * otherwise it stores the listener and asks only for the missing permissions. The activity's
 * callback clears the listener and reports whether all were granted.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks the user for the missing ones; the activity hands the
 * answer back through onRequestPermissionsResult.
 */
public class PermissionUtil {

    public interface PermissionListener {
        void onResult(Boolean result);
    }

    private static final int REQUEST_CODE = 1001;
    private static PermissionListener pendingListener;

    public static boolean checkPermissions(Activity activity, String[] permissions) {
        return missing(activity, permissions).isEmpty();
    }

    public static void applyPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            listener.onResult(true);
            return;
        }
        // A later request replaces the stored listener; only the one stored when an answer arrives
        // is called.
        pendingListener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionListener listener = pendingListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // Cleared before the call, so a listener that starts a new request can store its own.
        pendingListener = null;
        // An empty grantResults, as Android gives for an interrupted request, counts as refused;
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onResult(granted);
    }

    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
