/*
 * Checks the identity readers built on BaseIdentifier under Robolectric: a service reader and a
 * signature reader against an IdentifierService registered for their components, and two provider
 * readers with no provider present. Service reads run on a worker thread through onWorker while
 * the test thread idles the main looper. Each IdentifierService answers from the map serve builds
 * and records every transaction as its code and argument list, which the tests compare.
 */
package com.mob.commons.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import vendor.IdentifierService;

@RunWith(RobolectricTestRunner.class)
public class IdentifierTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A bound service connects on the main looper, so a getter runs on a worker meanwhile. */
    static <T> T onWorker(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<T>(read);
        new Thread(task).start();
        // Idling the main looper delivers the onServiceConnected that the worker's poll waits for;
        // without it every service read would time out.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    /**
     * Takes its varargs as key, value pairs, so it needs an even count.
     */
    private IdentifierService serve(BaseIdentifier reader, Object... keysAndValues) {
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        IdentifierService service = new IdentifierService(values);
        // Registers for the component of the reader's own intent, so the bindService in read
        // connects to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(reader.createIntent().getComponent(), service);
        return service;
    }

    @Test
    public void serviceIdentifierReadsEachCodeOfTheBoundService() throws Exception {
        final ServiceIdentifier reader = new ServiceIdentifier(app);
        IdentifierService service = serve(reader, "1", "dev-1", "2", "aid-2", "3", 7, "4", "guid-4", "5", "ser-5");

        // One getSerial makes five transactions, codes 1, 4, 2, 5 and 3; only codes 4 and 5 send
        // the app's package name.
        assertEquals("ser-5", onWorker(reader::getSerial));
        String pkg = "[" + app.getPackageName() + "]";
        assertEquals(Arrays.asList("1 []", "4 " + pkg, "2 []", "5 " + pkg, "3 []"), service.calls());
        // Each getter does a full read of its own, so these calls reach the service again.
        assertEquals("dev-1", onWorker(reader::getDeviceId));
        assertEquals("aid-2", onWorker(reader::getAndroidId));
        assertEquals("guid-4", onWorker(reader::getGuid));
        // collectFromService is called directly, with no binding; code 3's int 7 gives enabled
        // true and 0 gives false.
        assertTrue(reader.collectFromService(service).enabled);
        assertFalse(reader.collectFromService(serve(reader, "3", 0)).enabled);
    }

    @Test
    public void serviceReaderGivesNullWhenNoServiceConnects() throws Exception {
        final ServiceIdentifier reader = new ServiceIdentifier(app);
        long start = System.currentTimeMillis();
        assertNull(onWorker(reader::getSerial));
        // With nothing registered the poll gets no binder, so null arrives only after the whole
        // timeout.
        assertTrue(System.currentTimeMillis() - start >= reader.getTimeoutMillis());
    }

    @Test
    public void signatureIdentifierSendsPackageDigestAndType() throws Exception {
        final SignatureIdentifier reader = new SignatureIdentifier(app);
        IdentifierService service = serve(reader, "004!ejeeegfi", "ser", "004$fkeeegfi", "dev", "0041fieeegfi", "guid");

        // Each getter reads all values; the third transaction, checked below, carries the package,
        // a null and its key.
        assertEquals("ser", onWorker(reader::getSerial));
        assertEquals("dev", onWorker(reader::getDeviceId));
        assertEquals("guid", onWorker(reader::getGuid));
        assertNull(onWorker(reader::getAndroidId));
        // The digest's algorithm name is hidden, so its lookup fails and no digest is sent.
        assertEquals("1 [" + app.getPackageName() + ", null, 0041fieeegfi]", service.calls().get(2));
    }

    @Test
    public void signatureIsInstalledFollowsTheVersionCode() {
        SignatureIdentifier reader = new SignatureIdentifier(app);
        // isInstalled is false before the package is installed and again with its default version
        // code; version code 2 makes it true.
        assertFalse(reader.isInstalled());
        PackageInfo service = new PackageInfo();
        service.packageName = "017_dgecElYel<ciCdi?dSdfUeHelec8ei+dkde]h";
        shadowOf(app.getPackageManager()).installPackage(service);
        assertFalse(reader.isInstalled());
        service.setLongVersionCode(2);
        shadowOf(app.getPackageManager()).installPackage(service);
        assertTrue(reader.isInstalled());
    }

    @Test
    public void providerCallIdentifierGivesNothingWithoutItsProvider() {
        ProviderCallIdentifier reader = new ProviderCallIdentifier(app);
        assertNull(reader.getSerial());
        assertNull(reader.getDeviceId());
        assertNull(reader.getGuid());
        assertFalse(reader.collectFromProvider().enabled);
    }

    @Test
    public void providerIdentifierStoresTheOptOutFlagAndStopsAsking() throws Exception {
        ProviderIdentifier reader = new ProviderIdentifier(app);
        // The flag cache is private, so reflection fetches it to read and seed the stored value.
        Field field = ProviderIdentifier.class.getDeclaredField("disabledFlagCache");
        field.setAccessible(true);
        ProviderIdentifier.CachedValue flag = (ProviderIdentifier.CachedValue) field.get(reader);

        assertNull(reader.getSerial());
        // A first read with no provider stores "1" and still gives null.
        assertEquals("1", flag.getValue());
        // A flag other than "0" is trusted without asking again; "0" is asked again.
        flag.setValue("x");
        assertNull(reader.getGuid());
        assertEquals("x", flag.getValue());
        flag.setValue("0");
        assertNull(reader.getAndroidId());
        assertEquals("1", flag.getValue());
    }
}
