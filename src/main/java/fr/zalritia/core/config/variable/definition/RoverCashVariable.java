/*
 * Describes one setting by its preferences key, its Java type and its default value. get() reads
 * the current value through MappingManager each time it is called, so nothing is cached here.
 */
package fr.zalritia.core.config.variable.definition;

import fr.zalritia.core.config.MappingManager;

import java.math.BigDecimal;

/**
 * One setting: its stored key, its value type and its default value.
 */
public class RoverCashVariable<T> {
    private final String key;
    private final Class<T> type;
    private final T defaultValue;

    public RoverCashVariable(String key, Class<T> type, T defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public Class<T> getType() {
        return type;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public T get() {
        return MappingManager.getInstance().getVariableValue(this);
    }

    public static class BigDecimalUtils {

        /**
         * Compares by numeric value and ignores scale, so 1.0 and 1.00 are equal, which
         * BigDecimal.equals would deny. Two nulls are equal, and a single null is not equal to a
         * value.
         */
        public static boolean equals(BigDecimal a, BigDecimal b) {
            if (a == null || b == null) {
                return a == b;
            }
            return a.compareTo(b) == 0;
        }
    }
}
