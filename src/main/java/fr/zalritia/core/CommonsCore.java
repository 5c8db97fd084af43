/*
 * Keeps the application Context in a static field for code that has no Context of its own.
 * Strings, colours and a tab-mode flag are resolved against it, or against a Context passed in
 * when that one is not null. setContext must run before the methods that use only the stored
 * Context.
 */
package fr.zalritia.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Holds the application Context for the shared code, and reads its resources.
 */
public class CommonsCore {
    /**
     * Stores the application Context, not the caller's, so no activity is kept alive; volatile
     * makes a value set on one thread visible to the others.
     */
    private static volatile Context context;

    public static void setContext(Context context) {
        CommonsCore.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getResourceString(int resId) {
        return context.getString(resId);
    }

    public static String getResourceString(Context context, int resId) {
        return (context != null ? context : CommonsCore.context).getString(resId);
    }

    public static String getResourceString(Context context, int resId, Object... args) {
        return (context != null ? context : CommonsCore.context).getString(resId, args);
    }

    public static String getResourceString(Context context, String resName) {
        Context ctx = context != null ? context : CommonsCore.context;
        // An unknown name gives id 0, which returns the empty string instead of throwing.
        int resId = ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName());
        return resId == 0 ? "" : ctx.getString(resId);
    }

    public static int getResourceColor(Context context, int colorRes) {
        return ContextCompat.getColor(context != null ? context : CommonsCore.context, colorRes);
    }

    public static boolean isTabMode() {
        int resId = context.getResources().getIdentifier("is_tab_mode", "bool", context.getPackageName());
        // False when no is_tab_mode resource exists.
        return resId != 0 && context.getResources().getBoolean(resId);
    }
}
