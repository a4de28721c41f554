// Stand-in for the cloud service SDK's packet list type (outside SDK, not in the tree).
package com.heytap.cloud.sdk.data;

public interface PacketArray<T> {
    void add(Packet<T> kv);

    boolean remove(Packet<T> kv);

    Packet<T> get(int index);

    int size();

    T toT();

    PacketArray<T> parse(T value);
}
