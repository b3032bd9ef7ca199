package com.unity3d.player;

import android.app.Application;

import com.liulishuo.okdownload.OkDownloadProvider;

public class MyApplication extends Application {

    public static MyApplication MyApp;

    @Override
    public void onCreate() {
        super.onCreate();
        MyApp = this;
        // okdownload takes its context from its own provider; where the host has not created
        // that provider yet, the app hands the context on itself.
        if (OkDownloadProvider.context == null) {
            OkDownloadProvider.context = this;
        }
    }
}
