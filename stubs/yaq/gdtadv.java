package yaq;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for GDT's native dispatcher, which runs a method's body by its index. Without the SDK's
 * native code it runs nothing: it logs the index and arguments under the tag "GDT" and answers the
 * result type's default.
 */
public class gdtadv {

    public static int getIresult(int index, int flags, Object... args) {
        log("getIresult", index, flags, args);
        return 0;
    }

    public static Object getobjresult(int index, int flags, Object... args) {
        log("getobjresult", index, flags, args);
        return null;
    }

    public static void getVresult(int index, int flags, Object... args) {
        log("getVresult", index, flags, args);
    }

    public static boolean getZresult(int index, int flags, Object... args) {
        log("getZresult", index, flags, args);
        return false;
    }

    private static void log(String method, int index, int flags, Object[] args) {
        Log.i("GDT", method + " " + index + " " + flags + " " + Arrays.deepToString(args));
    }
}
