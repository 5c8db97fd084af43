/*
 * Converts loosely typed values to strings and numbers. Every numeric getter goes through
 * toBigDecimal, which returns null for null or text that is not a number. Each caller then
 * replaces null with its default: 0, ZERO, or the given def.
 */
package fr.zalritia.core.utils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Null-safe conversions: a missing or unreadable value gives 0, "" or BigDecimal.ZERO, never null.
 */
public class GetterUtil {

    public static String getString(Object value) {
        // Null gives "", and any other value gives its toString.
        return value == null ? "" : value.toString();
    }

    public static int getInt(Object value) {
        return getInt(value, 0);
    }

    /**
     * The CharSequence and String overloads cast to Object to reach the general conversion.
     */
    public static int getInt(CharSequence value) {
        return getInt((Object) value, 0);
    }

    public static int getInt(String value) {
        return getInt((Object) value, 0);
    }

    public static int getInt(Object value, int def) {
        if (value instanceof Number) {
            // Numbers are truncated, not rounded: 3.9 gives 3. A long outside int range keeps only
            // its low 32 bits.
            return ((Number) value).intValue();
        }
        BigDecimal decimal = toBigDecimal(value);
        // A parsed value is truncated the same way: "3,9" gives 3.
        return decimal == null ? def : decimal.intValue();
    }

    public static int getInt(HashMap<String, Object> data, String key) {
        return getInt(data.get(key));
    }

    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        BigDecimal decimal = toBigDecimal(value);
        return decimal == null ? 0L : decimal.longValue();
    }

    public static long getLong(String value) {
        return getLong((Object) value);
    }

    public static long getLong(JSONObject json, String key, long def) {
        // A missing key or a JSON null gives def, and so does a value that cannot be parsed.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        BigDecimal decimal = toBigDecimal(json.opt(key));
        return decimal == null ? def : decimal.longValue();
    }

    public static BigDecimal getBigDecimal(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        return decimal == null ? BigDecimal.ZERO : decimal;
    }

    public static BigDecimal getBigDecimal(String value) {
        return getBigDecimal((Object) value);
    }

    public static BigDecimal getBigDecimal(HashMap<String, Object> data, String key) {
        return getBigDecimal(data.get(key));
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            // A BigDecimal is returned as the same instance, with its scale unchanged.
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            // Going through toString keeps 0.1 as 0.1 instead of its binary expansion. The scale
            // is raised to at least 2, so 3.0 gives 3.00 while 1.234 stays as it is.
            BigDecimal decimal = new BigDecimal(value.toString());
            return decimal.scale() < 2 ? decimal.setScale(2) : decimal;
        }
        if (value instanceof Boolean) {
            // true gives 1 and false gives 0.
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        // A comma is read as a decimal point and ordinary spaces are removed, so " 1 234,5 " gives
        // 1234.5.
        String text = value.toString().trim().replace(',', '.').replace(" ", "");
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            // Text that is not a number gives null, which the public getters turn into their
            // default.
            return null;
        }
    }
}
