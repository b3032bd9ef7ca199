/*
 * Pins DeviceInfoManager's behaviour under Robolectric, along with AccessPolicy and ReflectHelper.
 * It covers own-package info cached by flag group while other packages are asked each time,
 * package-manager and network queries passed through, and reads stopping at their defaults. It
 * also covers the permission check made at each call and ReflectHelper's method matching.
 */
package com.mob.tools.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ReflectHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String own = app.getPackageName();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Test
    public void ownPackageInfoIsCachedOtherPackagesAreAskedEachTime() throws Exception {
        DeviceInfoProvider info = new DeviceInfoManager(app);
        PackageInfo common = info.getPackageInfo(own, 0);
        assertEquals(own, common.packageName);
        // Flags 0, 1, 64 and 128 all give the same cached object; GET_PERMISSIONS (4096) gets an
        // entry of its own, which is cached in turn.
        for (int flag : new int[] {1, 64, 128}) {
            assertSame(common, info.getPackageInfo(own, flag));
        }
        PackageInfo permissions = info.getPackageInfo(own, PackageManager.GET_PERMISSIONS);
        assertNotSame(common, permissions);
        assertSame(permissions, info.getPackageInfo(own, PackageManager.GET_PERMISSIONS));
        // getInstance with the same application gives one helper and so one cache, which is why
        // flags 0 and 64 return the same object through it.
        assertSame(DeviceHelper.getInstance(app).getPInfo(own, 0), DeviceHelper.getInstance(app).getPInfo(own, 64));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        packages.installPackage(other);
        assertEquals("com.example.other", info.getPackageInfo("com.example.other", 0).packageName);
        // Another package is not cached: after deletePackage the same call throws, which a stored
        // answer would not.
        packages.deletePackage("com.example.other");
        assertThrows(PackageManager.NameNotFoundException.class, () -> info.getPackageInfo("com.example.other", 0));
    }

    @Test
    public void packageManagerQueriesAnswerWhatItHolds() throws Exception {
        DeviceInfoProvider info = new DeviceInfoManager(app);
        assertEquals(own, info.getApplicationInfo(own, 0).packageName);
        // assertSame shows the manager hands back the application's own ApplicationInfo object.
        assertSame(app.getApplicationInfo(), info.getOwnApplicationInfo());

        Intent intent = new Intent("com.example.ACTION");
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = "com.example.svc";
        resolved.serviceInfo.name = "com.example.svc.Service";
        // Robolectric answers queryIntentServices for this intent with the ResolveInfo added here.
        packages.addResolveInfoForIntent(intent, resolved);
        assertEquals("com.example.svc.Service", info.queryIntentServices(intent, 0).get(0).serviceInfo.name);

        ComponentName main = new ComponentName(own, "com.unity3d.player.MyUnityPlayerActivity");
        // An explicit intent for an activity of this app resolves to that activity.
        assertEquals(main.getClassName(), info.resolveActivity(new Intent().setComponent(main), 0).activityInfo.name);
        assertThrows(PackageManager.NameNotFoundException.class, () -> info.getApplicationInfo("com.example.none", 0));
    }

    @Test
    public void networkInterfacesAndAddressesAreThisMachines() throws Exception {
        DeviceInfoProvider info = new DeviceInfoManager(app);
        // Compared as lists, so the manager's enumeration holds the same interfaces in the same
        // order as NetworkInterface's own.
        assertEquals(Collections.list(NetworkInterface.getNetworkInterfaces()), Collections.list(info.getNetworkInterfaces()));
        NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        assertTrue(Collections.list(info.getInetAddresses(loopback)).contains(InetAddress.getLoopbackAddress()));
    }

    @Test
    public void hiddenNamesStopEachReadAtItsDefault() {
        // Granting the permissions first rules out a refused permission as the cause of the
        // defaults below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceInfoProvider info = new DeviceInfoManager(app);
        // From API 29 no telephony id is read.
        assertNull(info.getDeviceId());
        assertNull(info.getDeviceIdBySlot(0));
        assertNull(info.getSubscriberId());
        assertEquals(-1, info.getPhoneType());
        assertEquals(-1, info.getNetworkType());
        // An unreadable property gives "" from the one-argument form and def from the other.
        assertEquals("", info.getSystemProperty("ro.build.version.release"));
        assertEquals("def", info.getSystemPropertyOrDefault("ro.build.version.release", "def"));
        // The listener fails the test if it is called while the test runs.
        info.requestLocationUpdates("gps", 1000, 1f, location -> fail());
        assertNull(info.getLastKnownLocation("gps"));
    }

    @Test
    public void accessPolicyAndReflectHelperFollowTheirRules() throws Throwable {
        AccessPolicy.Checker checker = AccessPolicy.getInstance(app).getChecker();
        assertFalse(checker.isAllowed(Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The same checker turns true after the grant, so the permission is read at each call, not
        // when the checker is made.
        assertTrue(checker.isAllowed(Manifest.permission.READ_PHONE_STATE));

        assertSame(String.class, ReflectHelper.importClass("java.lang.String"));
        // The boxed 7 is an Integer, which valueOf(int) accepts through its wrapper class and
        // valueOf(Object) accepts too; either one gives "7".
        assertEquals("7", ReflectHelper.invokeStaticMethod(String.class, "valueOf", 7));
        assertEquals('b', (char) ReflectHelper.<Character>invokeInstanceMethod("abc", "charAt", 1));
        // With explicit types, findMethod is skipped and getMethod looks up substring(int, int)
        // directly.
        assertEquals("b", ReflectHelper.invokeInstanceMethod("abc", "substring", new Object[] {1, 2},
                new Class<?>[] {int.class, int.class}));
        // A String does not fit charAt's int parameter and no other charAt exists, so findMethod
        // throws NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> ReflectHelper.invokeInstanceMethod("abc", "charAt", "1"));
    }
}
