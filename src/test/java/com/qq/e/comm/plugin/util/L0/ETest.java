/*
 * Calls each method of the target class, the static one first, then compares in order the lines
 * UnionAdViewManagerTest.logs gathers under its key. Each expected line holds a result kind, a
 * number, a flag and the argument list.
 */
package com.qq.e.comm.plugin.util.L0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.qq.e.union.UnionAdViewManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ETest {

    @Test
    public void methodsReachTheDispatcherWithIndexAndArguments() throws Exception {
        assertNull(e.b());
        // setAccessible lets the test call the no-argument constructor whatever its access.
        Constructor<e> constructor = e.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        e target = constructor.newInstance();
        // An empty trace prints as [] in the expected lines.
        StackTraceElement[] trace = new StackTraceElement[0];

        assertEquals(0, target.a("n"));
        assertEquals(0, target.a("n", RuntimeEnvironment.getApplication()));
        target.a();
        target.a(5);
        target.a("n", 6);
        assertFalse(target.a(trace, "n", 7));
        assertFalse(target.b(trace, "n", 8));
        assertEquals(0, target.c("n"));
        target.c();

        // Each instance line lists the target's toString first, so the expected strings are built
        // from it. The 261 line comes once before a("n") and once after c().
        String t = target.toString();
        assertEquals(Arrays.asList("getobjresult 252 1 []", "getVresult 261 0 [" + t + "]",
                "getIresult 253 0 [" + t + ", n]",
                "getIresult 254 0 [" + t + ", n, " + RuntimeEnvironment.getApplication() + "]",
                "getVresult 255 0 [" + t + "]", "getVresult 256 0 [" + t + ", 5]", "getVresult 257 0 [" + t + ", n, 6]",
                "getZresult 258 0 [" + t + ", [], n, 7]", "getZresult 259 0 [" + t + ", [], n, 8]",
                "getIresult 260 0 [" + t + ", n]", "getVresult 261 0 [" + t + "]"), UnionAdViewManagerTest.logs("GDT"));
    }
}
