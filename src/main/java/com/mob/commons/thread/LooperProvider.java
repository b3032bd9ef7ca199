package com.mob.commons.thread;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background looper, started the first time it is asked for.
 */
public class LooperProvider {

    private static LooperProvider instance;
    private final HandlerThread thread;

    private LooperProvider() {
        thread = new HandlerThread("mob-looper");
        thread.start();
    }

    public static synchronized LooperProvider getInstance() {
        if (instance == null) {
            instance = new LooperProvider();
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
