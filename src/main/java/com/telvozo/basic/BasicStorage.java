/*
 * Keeps a process-wide map from name to object. The concurrent map lets threads put and read at
 * the same time, and it rejects a null key or value by throwing.
 */
package com.telvozo.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects shared across the program by name.
 */
public class BasicStorage {

    private static final Map<String, Object> OBJECTS = new ConcurrentHashMap<>();

    public static boolean contains(String key) {
        return OBJECTS.containsKey(key);
    }

    public static Object getObject(String key) {
        return OBJECTS.get(key);
    }

    public static void put(String key, Object value) {
        OBJECTS.put(key, value);
    }
}
