package com.oplus.cloud.data;

/**
 * algorithm struct which used in convert json object to our struct PacketObject
 * It contains a array of T
 *
 */
public interface PacketArray<T> {
    /**
     * Items not of the matching implementation type are silently ignored.
     */
    void add(Packet kv);

    Packet get(int i);

    PacketArray<T> parse(T t);

    boolean remove(Packet kv);

    int size();

    T toT();
}
