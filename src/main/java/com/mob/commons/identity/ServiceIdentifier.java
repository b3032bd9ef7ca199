/*
 * Binds to a service given by an explicit class name, and once collectFromService receives the
 * binder, reads four identifier strings and an enabled flag through one binder method name. Each
 * value is picked by its own numeric argument. guid and serial pass the package name, while
 * deviceId and androidId pass an empty array. The flag counts as enabled for any nonzero int, and
 * getTimeoutMillis returns 3000 ms.
 */
package com.mob.commons.identity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mob.commons.StringDecoder;

public class ServiceIdentifier extends BaseIdentifier {

    public ServiceIdentifier(Context context) {
        super(context);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode("023.dgecDlXelfldcdeel'hijGdedg$i7deYhWfg_i dh8j'dedg^i"),
                StringDecoder.decode("0399dgec=lQelfldcdeelEhij[dedgRi0de;hRfg+iCdh4j:dedg8i,elfiBij=dedgJiRdeYh?ehNiCdh*jQdedg$i"));
        return intent;
    }

    @Override
    public IdentifierResult collectFromService(IBinder binder) {
        String method = StringDecoder.decode("042Jdgec%lYelfldcdeel0hijSdedg]iMde<hJfgRi;dhCj8dedgIiQelegfi;ijBdedgOi3deWh;egdk@diOdhfhdfdg+i");
        IdentifierResult result = new IdentifierResult();
        result.deviceId = readBinderString(StringDecoder.decode("004=ecdfdeFh"), binder, method, 1, new String[]{});
        result.guid = readBinderString(StringDecoder.decode("004jAdfde_h"), binder, method, 4, packageName);
        result.androidId = readBinderString(StringDecoder.decode("004Tdc%hEdeMh"), binder, method, 2, new String[]{});
        result.serial = readBinderString(StringDecoder.decode("004@dfdfdeIh"), binder, method, 5, packageName);
        // enabled is true for any nonzero result, so a reply of 1 or -1 both count as enabled.
        result.enabled = readBinderInt(StringDecoder.decode("009Afgdc$ee!ecdh?dih"), binder, method, 3) != 0;
        return result;
    }

    @Override
    protected long getTimeoutMillis() {
        return 3 * 1000L;
    }

}
