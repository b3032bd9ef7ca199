/*
 * Reads an enabled flag and three identifier strings from a content provider through
 * ContentResolver call methods and packs them into an IdentifierResult. collectFromProvider drives
 * it: isTrackingEnabled and each getStringFromBundle call go through callProvider, which returns a
 * reply Bundle or null. isSuccess then reads an integer code from that Bundle to decide which key
 * is read. Failures turn into null or false rather than exceptions.
 */
package com.mob.commons.identity;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.mob.commons.StringDecoder;

public class ProviderCallIdentifier extends BaseIdentifier {

    public ProviderCallIdentifier(Context pContext) {
        super(pContext);
    }

    @Override
    protected IdentifierResult collectFromProvider() {
        IdentifierResult result = new IdentifierResult();
        result.enabled = isTrackingEnabled();
        result.serial = getStringFromBundle(StringDecoder.decode("007GffPidUejejegfi"), packageName);
        result.deviceId = getStringFromBundle(StringDecoder.decode("007;ffXid@fkejegfi"), null);
        result.guid = getStringFromBundle(StringDecoder.decode("007]ffNid)geejegfi"), packageName);
        return result;
    }

    /**
     * A successful reply yields the value key. An unsuccessful but non-null reply yields a
     * different Bundle key instead, so a string can still come back when the code check fails. A
     * null reply gives null.
     */
    private String getStringFromBundle(String method, String args) {
        String result = null;
        Bundle bd = callProvider(method, args);
        if (isSuccess(bd)) {
            result = bd.getString(StringDecoder.decode("002GdeLh"));
        } else if (bd != null) {
            result = bd.getString(StringDecoder.decode("007liUfgfgdfff8i"));
        }
        return result;
    }

    private boolean isTrackingEnabled() {
        Bundle bd = callProvider(StringDecoder.decode("009 defgehdcBeeXecdh^d"), null);
        boolean result = false;
        if (isSuccess(bd)) {
            // A successful reply without the flag key counts as true. A failed or null reply
            // leaves false.
            result = bd.getBoolean(StringDecoder.decode("009GdefgfgdcQeeMecdh8d"), true);
        }
        return result;
    }

    private Bundle callProvider(String method, String args) {
        Bundle result = null;
        try {
            Uri uri = Uri.parse(StringDecoder.decode("036@dgecdkGdiBdk4dfgg=dgdkeldkdcfcdedfeldeThiSdkBd1deTd(di@g'deMhi.dkKd+deWd8di"));
            // From API 17 an unstable client is acquired, so a crash in the provider's process
            // does not kill this one. API 11 to 16 use ContentResolver.call directly, and older
            // releases get null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    try {
                        result = client.call(method, args, null);
                    } finally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            client.close();
                        } else {
                            client.release();
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                result = context.getContentResolver().call(uri, method, args, null);
            }
        } catch (Throwable t) {
            // Any Throwable, such as a missing provider or a SecurityException, is reported here
            // and callProvider returns null.
            ErrorReporter.getInstance().report(t);
        }
        return result;
    }

    private boolean isSuccess(Bundle pReply) {
        boolean result = false;
        try {
            if (pReply != null) {
                // Success means the code equals 0. A missing key reads as -1 and so counts as
                // failure.
                result = pReply.getInt(StringDecoder.decode("0044dgec?hi"), -1) == 0;
            }
        } catch (Throwable ignored) {
        }

        return result;
    }
}
