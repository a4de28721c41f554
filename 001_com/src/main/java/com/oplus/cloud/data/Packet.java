package com.oplus.cloud.data;

import java.util.Set;

/**
 * algorithm struct which used in convert json array and json object to our struct PacketArray or PacketObject
 * It's a Key-Value Struct
 *
 */
public interface Packet<T> {
    /**
     * Getters on a missing key return null for object types and -1 for int and long in the JSON
     * implementation, so -1 cannot be told apart from a stored -1.
     */
    Boolean getBoolean(String keyName);

    int getInt(String keyName);

    Packet<T> getKV(String keyName);

    PacketArray<T> getKVAsArray(String keyName);

    long getLong(String keyName);

    Number getNumber(String keyName);

    String getString(String keyName);

    Set<String> keySet();

    /**
     * Replaces the backing value with the given one and returns this for chaining.
     */
    Packet<T> parse(T t);

    void putBoolean(String keyName, Boolean value);

    void putInt(String keyName, int value);


    void putKV(String keyName, Packet<T> kv);

    void putKVAsArray(String keyName, PacketArray<T> array);

    void putLong(String keyName, long value);

    void putNumber(String keyName, Number value);

    void putString(String keyName, String value);

    T toT();
}
