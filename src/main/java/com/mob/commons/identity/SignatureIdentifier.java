/*
 * Works with a service reached by explicit component and action. isInstalled first checks that its
 * package exists with a version code of at least 1. collectFromService asks the binder for three
 * values through getSignedValue. Each call sends the type, this app's package name and a hex
 * digest of its first signing certificate. The digest is computed once and kept in signatureDigest
 * for later calls.
 */
package com.mob.commons.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.mob.commons.StringDecoder;
import com.mob.tools.utils.DeviceHelper;

import java.security.MessageDigest;

public class SignatureIdentifier extends BaseIdentifier {

    private String signatureDigest;

    public SignatureIdentifier(Context pContext) {
        super(pContext);
    }

    @Override
    public synchronized boolean isInstalled() {
        boolean result = false;
        try {
            PackageInfo pi = DeviceHelper.getInstance(context).getPInfo(StringDecoder.decode("017_dgecElYel<ciCdi?dSdfUeHelec8ei+dkde]h"), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode is used from API 28, and earlier releases read the int field.
                // A missing package or any exception leaves false.
                result = pi != null && pi.getLongVersionCode() >= 1;
            } else {
                result = pi != null && pi.versionCode >= 1;
            }
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.decode("017XdgecEl;el)ciKdi*dPdfLe:elecYei4dkdeHh"),
                StringDecoder.decode("033$dgec,l%elVciSdi.d!df,e+elec7eiFdkde0h:eleg4hiMdkAdXdefhdiehHi*dhMj dedg!i")));
        intent.setAction(StringDecoder.decode(
                "040=dfdgWdIdeecdkeldgec=l1el>ci9diQdMdfDeQelec eiHdkde[h]elfkgggcefddegfiddehgcgdgeeggfgc"));
        return intent;
    }

    @Override
    public IdentifierResult collectFromService(IBinder binder) {
        IdentifierResult result = new IdentifierResult();
        result.serial = getSignedValue(binder, StringDecoder.decode("004!ejeeegfi"));
        result.deviceId = getSignedValue(binder, StringDecoder.decode("004$fkeeegfi"));
        result.guid = getSignedValue(binder, StringDecoder.decode("0041fieeegfi"));
        return result;
    }

    private final String getSignedValue(IBinder binder, String type) {
        // An empty packageName is filled from the context, which changes the shared field for
        // later calls too.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        // The digest is computed only while it is empty. A failure leaves it unset, so the next
        // call retries and this call sends it as it stands.
        if (TextUtils.isEmpty(signatureDigest)) {
            try {
                PackageInfo pi = DeviceHelper.getInstance(context).getPInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signs = pi.signatures;
                if (signs != null && signs.length > 0) {
                    // 签名数组，取第一个签名
                    byte[] certificate = signs[0].toByteArray();
                    MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("004Nehhcejgk"));
                    if (md != null) {
                        byte[] digest = md.digest(certificate);
                        StringBuilder sb = new StringBuilder();
                        for (byte b : digest) {
                            // OR-ing with 0x100 always gives three hex digits, and substring keeps
                            // the last two with any leading zero. For example, 0x0A becomes 0x10A,
                            // then "10a", then "0a". A negative byte is masked first: -1 becomes
                            // 0xFF, then "1ff", then "ff".
                            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        signatureDigest = sb.toString();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // The type is passed both as the value name and as the last argument, after the package
        // name and digest, with numeric argument 1.
        return readBinderString(type, binder, StringDecoder.decode("025Vdgec6lRel8ciIdiLd>dfJe1elecEeiLdkde]hLelegfkVei,dkegfi"), 1,
                packageName, signatureDigest, type);
    }
}
