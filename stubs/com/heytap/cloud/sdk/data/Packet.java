// Stand-in for the cloud service SDK's key-value packet type (outside SDK, not in the tree).
package com.heytap.cloud.sdk.data;

import java.util.Set;

public interface Packet<T> {
    Boolean getBoolean(String key);

    void putBoolean(String key, Boolean value);

    Packet<T> getKV(String key);

    void putKV(String key, Packet<T> kv);

    PacketArray<T> getKVAsArray(String key);

    void putKVAsArray(String key, PacketArray<T> array);

    Number getNumber(String key);

    void putNumber(String key, Number value);

    String getString(String key);

    void putString(String key, String value);

    Set<String> keySet();

    T toT();

    Packet<T> parse(T value);
}
