/*
 * Prints, without asserting, what the two libraries give under Robolectric. From DeviceInfoManager
 * it prints this app's package name, each network interface with its addresses, and the phone
 * type. It then prints the serial and guid a ServiceIdentifier reads from an IdentifierService
 * registered for its component.
 */
package com.mob.commons.identity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mob.tools.device.DeviceInfoManager;
import com.mob.tools.device.DeviceInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vendor.IdentifierService;

/**
 * The two libraries in use: DeviceInfoManager reading this device, and ServiceIdentifier reading a
 * phone maker's identifier service, played by the stand-in. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfoProvider device = new DeviceInfoManager(app);
        // getPackageInfo throws NameNotFoundException for an unknown package, and the test's
        // throws clause lets that fail the run.
        System.out.println("own package -> " + device.getPackageInfo(app.getPackageName(), 0).packageName);
        for (NetworkInterface net : Collections.list(device.getNetworkInterfaces())) {
            System.out.println(net.getName() + " -> " + Collections.list(device.getInetAddresses(net)));
        }
        System.out.println("phone type -> " + device.getPhoneType());

        final ServiceIdentifier reader = new ServiceIdentifier(app);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("1", "device-1");
        values.put("2", "android-2");
        values.put("3", 1);
        values.put("4", "guid-4");
        values.put("5", "serial-5");
        // The registration must come before the getters; without it each read waits out the
        // timeout and prints null.
        shadowOf(app).setComponentNameAndServiceForBindService(reader.createIntent().getComponent(),
                new IdentifierService(values));
        // onWorker idles the main looper so the binding connects while the getter blocks.
        System.out.println("serial -> " + IdentifierTest.onWorker(reader::getSerial));
        System.out.println("guid -> " + IdentifierTest.onWorker(reader::getGuid));
    }
}
