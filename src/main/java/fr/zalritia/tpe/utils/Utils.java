/*
 * Two static helpers: one returns the current call stack as a string for logging, and the other
 * starts a thread named after its owner class and returns it.
 */
package fr.zalritia.tpe.utils;

import android.util.Log;

public class Utils {

    public static String logStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }

    public static class ThreadUtils {

        public static Thread createAndStart(Class<?> owner, String name, Runnable r) {
            Thread thread = new Thread(r, owner.getSimpleName() + "-" + name);
            thread.start();
            return thread;
        }
    }
}
