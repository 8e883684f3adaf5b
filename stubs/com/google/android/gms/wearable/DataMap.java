/*
 * Stand-in for Google Play services' DataMap: named values of a data item; a missing int reads 0.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> values = new HashMap<>();

    public int getInt(String key) {
        return (Integer) values.getOrDefault(key, 0);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public String[] getStringArray(String key) {
        return (String[]) values.get(key);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }
}
