/*
 * Adapts a gson JsonObject to the Packet interface, reading and writing typed values by key.
 * Nested objects and arrays are exposed by wrapping the existing gson elements in new
 * JsonPacketObject or JsonPacketArray instances, so changes made through a wrapper reach the
 * parent. A missing key gives null for object results and -1 for getInt and getLong.
 */
package com.oplus.cloud.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The implements of interface Packet
 * A JsonPacketObject contains a jsonObject
 * JsonPacketObject is the real json with a struct of leveled map
 *
 */
class JsonPacketObject implements Packet<JsonElement> {
    /**
     * Package-private so JsonPacketArray can read and replace it directly when adding, removing or
     * wrapping elements.
     */
    JsonObject jsonObject;

    public JsonPacketObject() {
        jsonObject = new JsonObject();
    }

    private JsonElement getJsonElement(String keyName) {
        // Returns null for an absent key, which each getter turns into its own default; a key
        // explicitly set to JSON null still returns a JsonNull element.
        if (jsonObject.has(keyName)) {
            return jsonObject.get(keyName);
        }
        return null;
    }

    public Boolean getBoolean(String keyName) {
        JsonElement jsonElement = getJsonElement(keyName);
        return jsonElement != null ? jsonElement.getAsBoolean() : null;
    }

    public int getInt(String keyName) {
        JsonElement jsonElement = getJsonElement(keyName);
        // -1 is also the missing-key result, so a stored -1 and an absent key look the same to
        // callers.
        return jsonElement != null ? jsonElement.getAsInt() : -1;
    }

    public Packet<JsonElement> getKV(String keyName) {
        JsonElement jsonElement = getJsonElement(keyName);
        JsonPacketObject jsonPacketObject = null;
        // Returns null when the key is absent or holds a non-object value; otherwise the wrapper
        // shares the same JsonObject.
        if (jsonElement != null && jsonElement.isJsonObject()) {
            jsonPacketObject = new JsonPacketObject();
            jsonPacketObject.jsonObject = jsonElement.getAsJsonObject();
        }
        return jsonPacketObject;
    }

    public PacketArray<JsonElement> getKVAsArray(String keyName) {
        JsonPacketArray jsonPacketArray = null;
        // A gson IllegalStateException during the lookup is caught, leaving the result null, the
        // same as for an absent key or a non-array value.
        try {
            JsonElement jsonElement = getJsonElement(keyName);
            if (jsonElement != null && jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();

                if (jsonArray != null) {
                    jsonPacketArray = new JsonPacketArray();
                    jsonPacketArray.parse(jsonArray);
                }
            }
        } catch (IllegalStateException illegalState) {
        }
        return jsonPacketArray;
    }

    public long getLong(String keyName) {
        JsonElement jsonElement = getJsonElement(keyName);
        return jsonElement != null ? jsonElement.getAsLong() : -1L;
    }

    public Number getNumber(String keyName) {
        JsonElement jsonElement = getJsonElement(keyName);
        return jsonElement != null ? jsonElement.getAsNumber() : null;
    }

    public String getString(String keyName) {
        JsonElement jsonElement = getJsonElement(keyName);
        // Both an absent key and an explicit JSON null give null.
        return jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsString() : null;
    }

    public Set<String> keySet() {
        // Copies the key names into a new HashSet, so changing the returned set does not change
        // the object.
        Set<Map.Entry<String, JsonElement>> sets = jsonObject.entrySet();
        int size = sets.size();
        Map.Entry[] entries = new Map.Entry[size];
        sets.toArray(entries);
        Set<String> keySet = new HashSet<String>(size);
        for (int i = 0; i < size; i++) {
            keySet.add((String) entries[i].getKey());
        }
        return keySet;
    }

    public Packet<JsonElement> parse(JsonElement jsonElement) {
        jsonObject = (JsonObject) jsonElement;
        return this;
    }

    public void putBoolean(String keyName, Boolean value) {
        jsonObject.addProperty(keyName, value);
    }

    public void putInt(String keyName, int value) {
        jsonObject.addProperty(keyName, value);
    }

    public void putKV(String keyName, Packet<JsonElement> kv) {
        // Stores kv's gson element itself, so later changes made through kv also show up in this
        // object.
        jsonObject.add(keyName, kv.toT());
    }

    public void putKVAsArray(String keyName, PacketArray<JsonElement> array) {
        jsonObject.add(keyName, array.toT());
    }

    public void putLong(String keyName, long value) {
        jsonObject.addProperty(keyName, value);
    }

    public void putNumber(String keyName, Number value) {
        jsonObject.addProperty(keyName, value);
    }

    public void putString(String keyName, String value) {
        jsonObject.addProperty(keyName, value);
    }

    public JsonObject toT() {
        return jsonObject;
    }
}
