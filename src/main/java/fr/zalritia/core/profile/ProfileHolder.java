/*
 * Stores the active profile as the name of its Type under one key of a private preferences file.
 * Each getActiveProfile call reads that key and builds a new profile object. It returns null when
 * no profile has ever been set.
 */
package fr.zalritia.core.profile;

import android.content.Context;
import android.content.SharedPreferences;

import fr.zalritia.core.CommonsCore;

/**
 * The active profile, kept in SharedPreferences; none on a new install.
 */
public class ProfileHolder {
    private static final String PREFERENCES = "profile";
    private static final String KEY_TYPE = "type";

    private static SharedPreferences preferences() {
        return CommonsCore.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static RoverCashProfile getActiveProfile() {
        String type = preferences().getString(KEY_TYPE, null);
        // valueOf throws IllegalArgumentException if the stored text is not the name of a Type.
        return type == null ? null : new RoverCashProfile(RoverCashProfile.Type.valueOf(type));
    }

    public static void setActiveProfile(RoverCashProfile profile) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next read already sees the new type.
        preferences().edit().putString(KEY_TYPE, profile.getType().name()).apply();
    }

    private static boolean isActiveProfile(RoverCashProfile.Type type) {
        RoverCashProfile profile = getActiveProfile();
        // With no active profile, both checks below return false.
        return profile != null && profile.getType() == type;
    }

    public static boolean isActiveProfileLMB() {
        return isActiveProfile(RoverCashProfile.Type.lmb);
    }

    public static boolean isActiveProfileDemo() {
        return isActiveProfile(RoverCashProfile.Type.demo);
    }
}
