/*
 * Writes to the Android log with a tag made of the category name and the caller's simple class
 * name.
 */
package fr.zalritia.core.logger;

import android.util.Log;

/**
 * Developer log, one constant per category. android.util.Log is thread-safe, so any thread may log.
 */
public enum Log_Dev {
    init, general, vente, pad, ticket;

    private String tag(Class<?> clazz) {
        // E.g. vente with DocHolder.class gives the tag "vente/DocHolder", and a null class gives
        // "vente/".
        return name() + "/" + (clazz == null ? "" : clazz.getSimpleName());
    }

    public void i(Class<?> clazz, String msg) {
        // String.valueOf logs a null message as "null".
        Log.i(tag(clazz), String.valueOf(msg));
    }

    public void i(Class<?> clazz, String method, String msg) {
        Log.i(tag(clazz), method + ": " + msg);
    }

    public void d(Class<?> clazz, String method, String msg) {
        Log.d(tag(clazz), method + ": " + msg);
    }

    public void w(Class<?> clazz, String method, String msg) {
        Log.w(tag(clazz), method + ": " + msg);
    }

    public void e(Class<?> clazz, String method, String msg) {
        Log.e(tag(clazz), method + ": " + msg);
    }
}
