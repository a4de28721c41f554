/*
 * Produces the gson-backed Packet and PacketArray implementations, so code outside this package
 * can create them without access to those package-private classes.
 */
package com.oplus.cloud.data.json;

import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.data.PacketFactory;

/**
 * Structure real json by com.google.gson
 *
 */
public class JsonPacketFactory implements PacketFactory {

    @Override
    public Packet newKv() {
        return new JsonPacketObject();
    }

    @Override
    public PacketArray newKvArray() {
        return new JsonPacketArray();
    }
}
