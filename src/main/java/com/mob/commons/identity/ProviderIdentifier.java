/*
 * Queries a content provider for identifier values, one row per selection key, and keeps each in a
 * CachedValue until its expire time passes. The synchronized getters all go through readValue,
 * which stores the value and expiry. When the reported status is not 1000, readValue also
 * registers a change receiver and refreshes the opt-out flag through checkOptOut. The receiver
 * zeroes the expiry of the entry named in a change broadcast for this package, so the next getter
 * queries again. checkOptOut reuses readValue with queryDisabledFlag set, which skips the cache
 * check and the expiry and status handling.
 */
package com.mob.commons.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.mob.commons.StringDecoder;

import java.util.ArrayList;

public class ProviderIdentifier extends BaseIdentifier {

    private BroadcastReceiver receiver;
    /**
     * Each entry carries the selection key sent to the provider. The disabled-flag entry is read
     * and written only through checkOptOut and readValue.
     */
    private CachedValue androidIdCache = new CachedValue(StringDecoder.decode("0043dc]hZde*h"));
    private CachedValue deviceIdCache = new CachedValue(StringDecoder.decode("0043ecdfde1h"));
    private CachedValue guidCache = new CachedValue(StringDecoder.decode("004jZdfdeYh"));
    private CachedValue serialCache = new CachedValue(StringDecoder.decode("004OdfdfdeVh"));
    private CachedValue disabledFlagCache = new CachedValue(StringDecoder.decode("009FfgdcIeeLecdhNdih"));

    public ProviderIdentifier(Context pContext) {
        super(pContext);
    }

    @Override
    public synchronized String getSerial() {
        if (context == null) {
            return null;
        }
        // A null context returns null before any provider access. Otherwise the application
        // context runs the query.
        return readValue(context.getApplicationContext(), serialCache, false);
    }

    @Override
    public synchronized String getDeviceId() {
        if (context == null) {
            return null;
        }
        return readValue(context.getApplicationContext(), deviceIdCache, false);
    }

    @Override
    public synchronized String getAndroidId() {
        if (context == null) {
            return null;
        }
        return readValue(context.getApplicationContext(), androidIdCache, false);
    }

    @Override
    public synchronized String getGuid() {
        if (context == null) {
            return null;
        }

        return readValue(context.getApplicationContext(), guidCache, false);
    }

    /**
     * queryDisabledFlag is true only for calls from checkOptOut. In that mode the cache is
     * ignored, no expiry or status is read, and a null cursor stores "1".
     */
    private String readValue(Context pContext, CachedValue pCachedEntity, boolean queryDisabledFlag) {
        if (pCachedEntity == null) {
            return null;
        }
        // expireTime starts at 0, so the first call for each entry always queries. Later calls
        // reuse the value only while the expiry lies in the future.
        if (!queryDisabledFlag && pCachedEntity.isValid()) {
            return pCachedEntity.value;
        }

        Uri uri = Uri.parse(StringDecoder.decode("036TdgecdkLdiBdk[dfgg^dgecWlQelEliBdefldcelfheddi]li^elec+ei7dkde hGfg1hSdj1g"));
        Cursor cursor = null;
        try {
            // The key is the only selection argument, with a null selection string, so the
            // provider alone decides how to match it.
            cursor = pContext.getContentResolver().query(uri, null, null, new String[] { pCachedEntity.key }, null);
            if (cursor != null) {
                // The result of moveToFirst is not checked. On an empty cursor, reading the column
                // throws, and the catch below turns that into a null return.
                cursor.moveToFirst();
                String deviceValue = null;
                int columnIndex = cursor.getColumnIndex(StringDecoder.decode("005j=dfeddcTi"));
                if (columnIndex >= 0) {
                    deviceValue = cursor.getString(columnIndex);
                    // The value is stored even when it is null, replacing any earlier cached
                    // value.
                    pCachedEntity.setValue(deviceValue);
                }
                if (!queryDisabledFlag) {
                    columnIndex = cursor.getColumnIndex(StringDecoder.decode("007iPdl5eUdedh ih"));
                    if (columnIndex >= 0) {
                        // The column is taken as an absolute millisecond timestamp, because
                        // isValid compares it directly with System.currentTimeMillis().
                        pCachedEntity.setExpireTime(cursor.getLong(columnIndex));
                    }

                    // 状态码不为 1000 时注册变更监听
                    columnIndex = cursor.getColumnIndex(StringDecoder.decode("0040dgecQhi"));
                    if (columnIndex >= 0 && cursor.getInt(columnIndex) != 1000) {
                        // On a non-1000 status a change receiver is registered. If checkOptOut
                        // does not report "0" from the cache or its first read, a forced read from
                        // the provider follows.
                        registerReceiver();
                        if (!checkOptOut(false)) {
                            checkOptOut(true);
                        }
                    }
                }
                return deviceValue;
            } else {
                if (queryDisabledFlag) {
                    // Storing "1" before calling checkOptOut(false) stops the recursion. Without
                    // it, checkOptOut would find no cached flag and call readValue again for as
                    // long as the cursor stays null.
                    pCachedEntity.setValue("1");
                }
                // When an identifier query gets no cursor and the flag reads "0", the flag is read
                // again from the provider with force.
                if (checkOptOut(false)) {
                    checkOptOut(true);
                }
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
        } finally {
            // Closing in finally also covers the early return inside the try block.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                }
            }
        }

        return null;
    }

    private void registerReceiver() {
        try {
            // The receiver is created and registered at most once per instance; later calls do
            // nothing.
            if (receiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(StringDecoder.decode("044Mdgec)l8el@liLdefldcelfheddiKli;elec.eiZdkdeMh[elejgfeiegfkefddfkgggcefddegfiddgfhcejefhkgc"));
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (context != null && intent != null) {
                            try {
                                boolean containsThis = false;
                                int changeType = intent.getIntExtra(StringDecoder.decode("0169ec4ei1dkegNhTefecUdNdefhdihdeddfff"), 0);
                                // Only change type 2 whose package list contains this app's
                                // package leads to invalidation. Any other type, or a missing
                                // list, is ignored.
                                if (changeType == 2) {
                                    ArrayList<String> pkgs = intent.getStringArrayListExtra(StringDecoder.decode("017FecKeiJdkeg2hOggdfdgdjdfff:iEekdefg2d"));
                                    if (pkgs != null) {
                                        containsThis = pkgs.contains(context.getPackageName());
                                    }
                                }
                                if (containsThis) {
                                    String field = intent.getStringExtra(StringDecoder.decode("0102ec9ei0dkeg=h5eidiBei"));
                                    if (field != null) {
                                        // The field extra selects one entry to expire. An expiry
                                        // of 0 makes isValid false, so the next getter queries
                                        // again, while the old value stays in the entry until
                                        // then. The disabled-flag entry is never expired here.
                                        if (field.equals(StringDecoder.decode("004*dc[h+deNh"))) {
                                            androidIdCache.setExpireTime(0);
                                        } else if (field.equals(StringDecoder.decode("0049ecdfde9h"))) {
                                            deviceIdCache.setExpireTime(0);
                                        } else if (field.equals(StringDecoder.decode("004j=dfde(h"))) {
                                            guidCache.setExpireTime(0);
                                        } else if (field.equals(StringDecoder.decode("004Vdfdfde-h"))) {
                                            serialCache.setExpireTime(0);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                };
                // Broadcasters must hold the given permission. From API 33 the overload with a
                // flags argument marks the receiver as not exported.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, intentFilter, StringDecoder.decode("048Xdgec)lSelZliEdefldcelfheddi?li9elecPei@dkde'hYel$ei9dhHlUdefgfgdeecdkelfkgggcefddegfiddgfhcejefhkgc"), null);
                } else {
                    context.registerReceiver(
                            receiver,
                            intentFilter,
                            StringDecoder.decode("0481dgec3l-elCli^defldcelfheddi:liMelec;ei,dkde>hHelJei-dhAlZdefgfgdeecdkelfkgggcefddegfiddgfhcejefhkgc"),
                            null,
                            Context.RECEIVER_NOT_EXPORTED);
                }
            }
        } catch (Throwable t) {
        }
    }

    private boolean checkOptOut(boolean force) {
        // A non-forced check answers from the cached flag when one exists and is true only for
        // "0". For example, a cached "1" gives false without any query.
        if (!force && disabledFlagCache != null && disabledFlagCache.getValue() != null) {
            return disabledFlagCache.getValue().equals("0");
        }
        // The flag query skips the expiry check, so reaching this line always queries the
        // provider.
        String v = readValue(context, disabledFlagCache, true);
        return v != null && "0".equals(v);
    }

    /**
     * Pairs a provider key with the last value read and an absolute expiry. The value survives
     * expiry; isValid only decides whether readValue queries again.
     */
    public static class CachedValue {
        private String value;
        private String key;
        private long expireTime;

        public CachedValue(String key) {
            this.key = key;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isValid() {
            return expireTime > System.currentTimeMillis();
        }

    }
}
