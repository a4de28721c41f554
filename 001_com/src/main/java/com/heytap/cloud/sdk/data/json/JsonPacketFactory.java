/*
 * Lazily creates one shared factory through double-checked locking on a volatile field. The
 * factory hands out fresh, empty JSON-backed packets and packet arrays.
 */
package com.heytap.cloud.sdk.data.json;

import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;
import com.heytap.cloud.sdk.data.PacketFactory;

public class JsonPacketFactory implements PacketFactory {

    private static volatile JsonPacketFactory sInstance;

    private JsonPacketFactory(){}

    public static JsonPacketFactory getInstance(){
        if (sInstance == null) {
            synchronized (JsonPacketFactory.class) {
                // The second null check stops two threads that both passed the first check from
                // each creating an instance.
                if (sInstance == null) {
                    sInstance = new JsonPacketFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Packet newKv() {
        return new JsonPacketObject();
    }

    @Override
    public PacketArray newKvArray() {
        return new JsonPacketArray();
    }
}
