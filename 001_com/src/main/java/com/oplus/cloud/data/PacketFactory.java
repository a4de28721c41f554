package com.oplus.cloud.data;

/**
 * a factory to produce struct Packet used in convert json to our struct
 *
 */
public interface PacketFactory {
    /**
     * Returns raw types; callers pick the backing element type.
     */
    Packet newKv();

    PacketArray newKvArray();
}
