/*
 * Keeps the plan's lock state and orientation in one JSON string setting, parsing it afresh on
 * every call. Writes read the whole object, change one key and store it back.
 */
package fr.zalritia.airkitchencore.config;

import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the room plan is locked, and in which orientation: a JSON setting with keys "isLock"
 * and "orientation".
 */
public class ConfigLockTable {
    private static final RoverCashVariableInstance<String> CONFIG =
            new RoverCashVariableInstance<>("config_lock_table", String.class, "{}");

    private static JSONObject read() {
        try {
            return new JSONObject(CONFIG.get());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean isLock() {
        return read().optBoolean("isLock");
    }

    public static int getOrientationLocked() {
        return read().optInt("orientation");
    }

    /**
     * Read-modify-write keeps the other keys: with {"isLock":true} stored, set("orientation", 1)
     * stores both keys.
     */
    public static void set(String key, Object value) throws JSONException {
        MappingManager.getInstance().setVariableValue(CONFIG, read().put(key, value).toString());
    }
}
