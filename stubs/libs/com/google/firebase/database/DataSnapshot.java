package com.google.firebase.database;

import java.util.Map;

/** Stand-in for Firebase's DataSnapshot: a copy of the value at a path when an event fired. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child's snapshot; its value is null when the child is missing. */
    public DataSnapshot child(String path) {
        Object child = value;
        for (String key : path.split("/"))
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        return new DataSnapshot(child);
    }

    /** The value as the type asked for; numbers convert (a decimal read as Integer is truncated). */
    public <T> T getValue(Class<T> valueType) {
        if (value instanceof Number && valueType == Double.class)
            return valueType.cast(((Number) value).doubleValue());
        if (value instanceof Number && valueType == Integer.class)
            return valueType.cast(((Number) value).intValue());
        return valueType.cast(value);
    }
}
