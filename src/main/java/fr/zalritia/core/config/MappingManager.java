/*
 * Stores each setting as a string in the private "settings" SharedPreferences, under the setting's
 * key. Reads parse that string back according to the setting's declared type. A key that has never
 * been written reads as the setting's default value. The preferences are fetched again on every
 * call, through CommonsCore's context.
 */
package fr.zalritia.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.config.variable.definition.RoverCashVariable;

/**
 * Reads and writes the settings, stored in the app's SharedPreferences.
 */
public class MappingManager {
    private static final String PREFERENCES = "settings";
    private static final MappingManager INSTANCE = new MappingManager();

    public static MappingManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return CommonsCore.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, and false for anything else.
     * Long and Integer parsing throw NumberFormatException on bad text. Any other type gets the
     * raw string, and Class.cast throws ClassCastException unless T is String. For example, a
     * stored "12" reads back as 12L for PANIER_DEFAULT_CATEG.
     */
    public <T> T getVariableValue(RoverCashVariable<T> variable) {
        String stored = preferences().getString(variable.getKey(), null);
        if (stored == null) {
            return variable.getDefaultValue();
        }
        Class<T> type = variable.getType();
        if (type == Boolean.class) {
            return type.cast(Boolean.valueOf(stored));
        } else if (type == Long.class) {
            return type.cast(Long.valueOf(stored));
        } else if (type == Integer.class) {
            return type.cast(Integer.valueOf(stored));
        }
        return type.cast(stored);
    }

    public <T> void setVariableValue(RoverCashVariable<T> variable, T value) {
        // Values are saved through toString. A null value passed to putString removes the key, so
        // the next read returns the default value.
        preferences().edit().putString(variable.getKey(), value == null ? null : value.toString()).apply();
    }
}
