package com.mob.commons.identity;

import com.mob.tools.MobLog;

/**
 * Where the identity readers send the errors they catch: the SDK's log.
 */
public class ErrorReporter {

    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable t) {
        MobLog.getInstance().w(t);
    }
}
