/*
 * Wraps a Gson JsonArray as a PacketArray. Callers add, remove and read JsonPacketObject entries
 * without handling Gson types. parse swaps in an existing array, and toT hands back the live
 * backing array.
 */
package com.heytap.cloud.sdk.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;

public class JsonPacketArray implements PacketArray<JsonElement> {

    private JsonArray mJsonArray = new JsonArray();

    @Override
    public void add(Packet kv) {
        // Packets of any other type are silently ignored here and in remove, so only JSON object
        // entries ever enter the array.
        if (kv instanceof JsonPacketObject) {
            mJsonArray.add(((JsonPacketObject) kv).toT());
        }
    }

    @Override
    public boolean remove(Packet kv) {
        if (kv instanceof JsonPacketObject) {
            return mJsonArray.remove(((JsonPacketObject) kv).toT());
        }

        return false;
    }

    @Override
    public Packet get(int index) {
        JsonElement jsonElement = mJsonArray.get(index);
        JsonPacketObject jsonPacketObject = new JsonPacketObject();
        // A primitive, array or JSON null element yields an empty JsonPacketObject rather than
        // null, so callers cannot tell it from an empty object.
        if (jsonElement.isJsonObject()) {
            jsonPacketObject.parse(jsonElement);
        }
        return jsonPacketObject;
    }

    @Override
    public int size() {
        return mJsonArray.size();
    }

    @Override
    public JsonElement toT() {
        return mJsonArray;
    }

    @Override
    public PacketArray<JsonElement> parse(JsonElement tList) {
        // The given array is adopted by reference; a non-JsonArray argument fails the cast with
        // ClassCastException.
        mJsonArray = (JsonArray) tList;
        return this;
    }
}
