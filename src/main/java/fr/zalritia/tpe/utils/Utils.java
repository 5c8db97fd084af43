package fr.zalritia.tpe.utils;

import android.util.Log;

public class Utils {

    /**
     * The current thread's stack trace as text, for logging.
     */
    public static String logStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }

    public static class ThreadUtils {

        /**
         * Runs r on a new worker thread named after its owner class and the given name.
         */
        public static Thread createAndStart(Class<?> owner, String name, Runnable r) {
            Thread thread = new Thread(r, owner.getSimpleName() + "-" + name);
            thread.start();
            return thread;
        }
    }
}
