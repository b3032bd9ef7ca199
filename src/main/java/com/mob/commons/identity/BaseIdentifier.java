package com.mob.commons.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads identifiers from a phone maker's source. A reader whose createIntent gives no intent reads
 * a provider through collectFromProvider; any other binds the intent's service, waits up to
 * getTimeoutMillis for the connection, reads it through collectFromService and unbinds. Every
 * getter reads anew; a failure is reported and gives null.
 */
public abstract class BaseIdentifier {

    protected Context context;
    protected String packageName;

    public BaseIdentifier(Context context) {
        this.context = context;
        if (context != null) {
            packageName = context.getPackageName();
        }
    }

    public String getSerial() {
        IdentifierResult result = read();
        return result == null ? null : result.serial;
    }

    public String getDeviceId() {
        IdentifierResult result = read();
        return result == null ? null : result.deviceId;
    }

    public String getAndroidId() {
        IdentifierResult result = read();
        return result == null ? null : result.androidId;
    }

    public String getGuid() {
        IdentifierResult result = read();
        return result == null ? null : result.guid;
    }

    /**
     * A provider reader has nothing to look up and counts as installed; a service reader is
     * installed when its service resolves.
     */
    public boolean isInstalled() {
        Intent intent = createIntent();
        return intent == null || context.getPackageManager().resolveService(intent, 0) != null;
    }

    protected IdentifierResult collectFromProvider() {
        return null;
    }

    protected Intent createIntent() {
        return null;
    }

    protected IdentifierResult collectFromService(IBinder binder) {
        return null;
    }

    protected long getTimeoutMillis() {
        return 1000L;
    }

    private IdentifierResult read() {
        try {
            Intent intent = createIntent();
            if (intent == null) {
                return collectFromProvider();
            }
            final BlockingQueue<IBinder> binders = new ArrayBlockingQueue<IBinder>(1);
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // A null binder is no connection: the read waits on and times out.
                    if (service != null) {
                        binders.offer(service);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = binders.poll(getTimeoutMillis(), TimeUnit.MILLISECONDS);
                    if (binder != null) {
                        return collectFromService(binder);
                    }
                } finally {
                    context.unbindService(connection);
                }
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
        }
        return null;
    }

    /**
     * Speaks the AIDL wire form: the interface token and the string arguments, then the reply's
     * exception header and a string. The key names the value being read.
     */
    protected String readBinderString(String key, IBinder binder, String descriptor, int code, String... args) {
        Parcel reply = transact(binder, descriptor, code, args);
        try {
            return reply == null ? null : reply.readString();
        } finally {
            if (reply != null) {
                reply.recycle();
            }
        }
    }

    /**
     * As readBinderString, with no arguments and an int reply; a failure gives 0.
     */
    protected int readBinderInt(String key, IBinder binder, String descriptor, int code) {
        Parcel reply = transact(binder, descriptor, code);
        try {
            return reply == null ? 0 : reply.readInt();
        } finally {
            if (reply != null) {
                reply.recycle();
            }
        }
    }

    private Parcel transact(IBinder binder, String descriptor, int code, String... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
            reply.recycle();
            return null;
        } finally {
            data.recycle();
        }
    }
}
