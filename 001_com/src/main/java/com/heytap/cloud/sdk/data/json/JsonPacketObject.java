/*
 * Wraps a Gson JsonObject as a keyed Packet of booleans, numbers, strings, nested packets and
 * packet arrays. Each getter looks its key up through getJsonElement and returns null when the key
 * is absent. Nested objects and arrays come back wrapped in new JsonPacketObject or
 * JsonPacketArray instances that share the underlying Gson nodes, so edits through them change
 * this object. parse replaces the backing object, and toT exposes it directly.
 */
package com.heytap.cloud.sdk.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonPacketObject implements Packet<JsonElement> {


    JsonObject mJsonObject = new JsonObject();


    /**
     * A key that is present but holds JSON null returns Gson's JsonNull element, not null, so each
     * caller must handle that case itself.
     */
    private JsonElement getJsonElement(String key) {
        JsonElement jsonElement;
        if (mJsonObject.has(key)) {
            jsonElement = mJsonObject.get(key);
        } else {
            jsonElement = null;
        }
        return jsonElement;
    }

    @Override
    public Boolean getBoolean(String key) {
        JsonElement jsonElement = getJsonElement(key);
        // A stored JSON null reaches getAsBoolean, which Gson rejects with an exception; getNumber
        // behaves the same way, and only getString checks isJsonNull.
        return jsonElement != null ? jsonElement.getAsBoolean() : null;
    }

    @Override
    public void putBoolean(String key, Boolean b) {
        mJsonObject.addProperty(key, b);
    }

    @Override
    public Packet<JsonElement> getKV(String key) {
        Packet<JsonElement> value = null;
        JsonElement jsonElement = getJsonElement(key);
        // A key that holds a non-object value returns null, the same as a missing key.
        if (jsonElement != null && jsonElement.isJsonObject()) {
            value = new JsonPacketObject();
            value.parse(jsonElement);
        }

        return value;
    }

    @Override
    public void putKV(String key, Packet<JsonElement> kv) {
        // The wrapped JsonElement is stored as is, so later changes made through kv also show up
        // under this key.
        mJsonObject.add(key, kv.toT());
    }

    @Override
    public PacketArray<JsonElement> getKVAsArray(String key) {
        PacketArray<JsonElement> value = null;


        // Returns null for a missing or non-array value, and also when Gson throws
        // IllegalStateException.
        try {
            JsonElement jsonElement = getJsonElement(key);
            if (jsonElement != null && jsonElement.isJsonArray()) {
                JsonArray asJsonArray = jsonElement.getAsJsonArray();
                if (asJsonArray != null) {
                    value = new JsonPacketArray();
                    value.parse(asJsonArray);
                }
            }
        } catch (IllegalStateException e) {
            value = null;
        }

        return value;
    }
    @Override
    public void putKVAsArray(String key, PacketArray<JsonElement> kvArray) {
        mJsonObject.add(key, kvArray.toT());
    }
    @Override
    public Number getNumber(String key) {
        JsonElement jsonElement = getJsonElement(key);
        return jsonElement != null ? jsonElement.getAsNumber() : null;
    }

    @Override
    public void putNumber(String key, Number number) {
        mJsonObject.addProperty(key, number);
    }

    @Override
    public String getString(String key) {
        JsonElement jsonElement = getJsonElement(key);
        // Returns null for both a missing key and a stored JSON null; e.g. {"a":null} gives null
        // for "a".
        return jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsString() : null;
    }

    @Override
    public void putString(String key, String s) {
        mJsonObject.addProperty(key, s);
    }

    @Override
    public Set<String> keySet() {
        // Keys are copied into a new HashSet, so changing the returned set leaves the object
        // untouched; e.g. {"a":1,"b":{}} gives {"a","b"}.
        Set<Map.Entry<String, JsonElement>> entrySet = mJsonObject.entrySet();
        int count = entrySet.size();
        Map.Entry[] entries = new Map.Entry[count];
        entrySet.toArray(entries);
        Set<String> names = new HashSet<>(count);
        for (int i = 0; i < count; i++) {
            names.add((String) entries[i].getKey());
        }
        return names;
    }

    @Override
    public JsonObject toT() {
        return mJsonObject;
    }

    @Override
    public Packet<JsonElement> parse(JsonElement tObject) {
        // Any non-JsonObject argument fails the cast with ClassCastException; on success the
        // previous backing object is dropped.
        mJsonObject = (JsonObject) tObject;
        return this;
    }
}
