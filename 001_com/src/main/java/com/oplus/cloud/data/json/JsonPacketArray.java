/*
 * Adapts a gson JsonArray to PacketArray, wrapping each element in a JsonPacketObject on read and
 * unwrapping its JsonObject on write. JsonPacketFactory creates instances, and
 * JsonPacketObject.getKVAsArray fills one through parse.
 */
package com.oplus.cloud.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;

/**
 * The implements of class PacketArray backed by a gson JsonArray
 *
 */
class JsonPacketArray implements PacketArray<JsonElement> {
    private JsonArray jsonArray;

    public JsonPacketArray() {
        jsonArray = new JsonArray();
    }

    /**
     * Packets of any other implementation are ignored without notice, so the size stays the same.
     */
    public void add(Packet kv) {
        if (kv instanceof JsonPacketObject) {
            jsonArray.add(((JsonPacketObject) kv).jsonObject);
        }
    }

    public Packet get(int i) {
        // An element that is not a JSON object comes back as an empty JsonPacketObject rather than
        // null; an index outside 0..size()-1 throws from JsonArray.get.
        JsonElement value = jsonArray.get(i);
        JsonPacketObject jsonPacketObject = new JsonPacketObject();
        if (value.isJsonObject()) {
            jsonPacketObject.jsonObject = value.getAsJsonObject();
        }
        return jsonPacketObject;
    }

    public boolean remove(Packet kv) {
        if (kv instanceof JsonPacketObject) {
            return jsonArray.remove(((JsonPacketObject) kv).jsonObject);
        }
        return false;
    }

    public int size() {
        return jsonArray.size();
    }

    @Override
    public String toString() {
        return jsonArray.toString();
    }

    public PacketArray<JsonElement> parse(JsonElement jsonElement) {
        jsonArray = ((JsonArray) jsonElement);
        return this;
    }

    @Override
    public JsonElement toT() {
        return jsonArray;
    }
}
