// Stand-in for the AI unit SDK's com.oplus.rensalia.core.ParamPackage: the named parameters carried with a frame package.
package com.oplus.rensalia.core;

import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamPackage {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setParam(String key, Object value) {
        values.put(key, value);
    }

    public void put(String key, Object value) {
        setParam(key, value);
    }

    /** Puts a parameter under its short name. */
    public void g(String key, Object value) {
        setParam(key, value);
    }

    /** Takes every parameter of [other], replacing those under the same keys. */
    public void e(ParamPackage other) {
        values.putAll(other.values);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Object getParam(String key) {
        return values.get(key);
    }

    /** The value under the key, as the caller's type. */
    @SuppressWarnings("unchecked")
    public <T> T b(String key) {
        return (T) values.get(key);
    }

    public Parcelable getParcelable(String key) {
        Object value = values.get(key);
        return value instanceof Parcelable ? (Parcelable) value : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
