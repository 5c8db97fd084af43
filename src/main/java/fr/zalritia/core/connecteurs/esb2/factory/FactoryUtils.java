/*
 * Keeps a registry from message type to factory, shared by every synchronisation task.
 * treatMessage looks up the factory, builds the result and writes it to the database straight
 * away. jsonToMap gives factories a plain map of a message's fields, for use as an object's data.
 */
package fr.zalritia.core.connecteurs.esb2.factory;

import fr.zalritia.core.connecteurs.esb2.LMBMessageResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The factory registered for each message type, and the conversions the factories share.
 */
public class FactoryUtils {
    /**
     * Guarded by the class lock through registerFactory and getFactory. Registering the same type
     * again replaces its earlier factory.
     */
    private static final Map<String, LMBFactory<?>> FACTORIES = new HashMap<>();

    public static synchronized void registerFactory(String type, LMBFactory<?> factory) {
        FACTORIES.put(type, factory);
    }

    public static synchronized LMBFactory<?> getFactory(String type) {
        return FACTORIES.get(type);
    }

    /**
     * An unknown type returns null and writes nothing. Otherwise the "deleted" flag chooses delete
     * or update, and the result is applied before it is returned.
     */
    public static LMBMessageResult treatMessage(String type, boolean deleted, JSONObject data) {
        LMBFactory<?> factory = getFactory(type);
        if (factory == null) {
            return null;
        }
        LMBMessageResult result = deleted ? factory.delete(data) : factory.update(data);
        result.apply();
        return result;
    }

    /**
     * JSONObject.NULL becomes a Java null, so putValue later writes SQL NULL for it. Nested
     * objects and arrays are kept as they are and are later stored as their text. For example,
     * {"a":1,"b":null} becomes {a=1, b=null}.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject jsonObject) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
