/*
 * Each method except the constructor forwards to gdtadv with a fixed integer index plus the
 * receiver and arguments, and returns whatever the matching int, object, boolean or void entry
 * point yields. A single instance is created lazily through the nested holder class, whose static
 * field is set by the class loader on first access. The private constructor runs c() before that
 * instance is published.
 */
package com.qq.e.comm.plugin.util.L0;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import yaq.gdtadv;

// Method bodies are dispatched at runtime by index through gdtadv.
public class e {

    private int b(String name) {
        return gdtadv.getIresult(251, 0, this, name);
    }

    /**
     * Obtains the shared instance from gdtadv rather than reading the holder field directly; no
     * receiver is passed because the method is static.
     */
    public static e b() {
        return (e) gdtadv.getobjresult(252, 1);
    }

    public int a(String name) {
        return gdtadv.getIresult(253, 0, this, name);
    }

    public int a(String name, Context context) {
        return gdtadv.getIresult(254, 0, this, name, context);
    }

    public void a() {
        gdtadv.getVresult(255, 0, this);
    }

    public void a(int value) {
        gdtadv.getVresult(256, 0, this, value);
    }

    public void a(String name, int value) {
        gdtadv.getVresult(257, 0, this, name, value);
    }

    boolean a(StackTraceElement[] stackTrace, String name, int value) {
        return gdtadv.getZresult(258, 0, this, stackTrace, name, value);
    }

    boolean b(StackTraceElement[] stackTrace, String name, int value) {
        return gdtadv.getZresult(259, 0, this, stackTrace, name, value);
    }

    public int c(String name) {
        return gdtadv.getIresult(260, 0, this, name);
    }

    public void c() {
        gdtadv.getVresult(261, 0, this);
    }

    private static class b {
        private static final e a = new e();

    }

    /**
     * Calls c() during construction, so whatever gdtadv entry 261 performs has run before the
     * holder's field is assigned.
     */
    private e() {
        c();

    }

    private c a;

    private ConcurrentHashMap<String, Integer> f;

    private boolean g;

    private g d;

    private CopyOnWriteArrayList<String> e;

    private f b;

    private d c;
}
