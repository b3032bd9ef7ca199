/*
 * Queues an okdownload task that saves url as fileName in the activity's external files folder and
 * returns the task at once. The listener logs the start and the end, and installs the file when
 * the download completes.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.qq.e.union.UnionAdViewManager;

/**
 * Downloads an apk into the app's external files folder with okdownload, then opens the installer.
 */
public class DownloadUtil {

    public static DownloadTask downLoad(Activity activity, String fileName, final String url, final String packageName) {
        DownloadTask task = new DownloadTask.Builder(url, activity.getExternalFilesDir(null))
                .setFilename(fileName)
                .build();
        task.enqueue(new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
                Log.i("union_app", "download " + packageName + " from " + url);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                Log.i("union_app", "download " + packageName + " ended: " + cause, realCause);
                // Only a COMPLETED end hands the file to the installer; a cancel, an error or any
                // other cause is only logged, with realCause attached.
                if (cause == EndCause.COMPLETED) {
                    UnionAdViewManager.installAPK(task.getFile());
                }
            }
        });
        return task;
    }
}
