package com.oplus.cloud.utils;

import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.data.PacketFactory;

import java.util.ArrayList;

public class PacketUtils {

    /**
     * Pack callback result.
     *
     * @param index    Process index in the array.
     * @param globalId Global id in this time.
     * @return Return a Packet
     */
    public static Packet<?> packResult(long index, String globalId, PacketFactory pf) {
        // The numeric index is sent as a string under "itemId".
        return packResult(String.valueOf(index), globalId, pf);
    }

    /**
     * Pack callback result.
     *
     * @param index    Process index in the array.
     * @param globalId Global id in this time.
     * @return Return a Packet
     */
    public static Packet<?> packResult(String index, String globalId, PacketFactory pf) {
        Packet result = pf.newKv();
        result.putString("itemId", String.valueOf(index));
        result.putString("globalId", globalId);
        return result;
    }

    /**
     * Returns null, not an empty array, for a null packet.
     */
    public static PacketArray<?> toArray(Packet<?> p, PacketFactory pf) {
        PacketArray pa = null;
        if (p != null) {
            pa = pf.newKvArray();
            pa.add(p);
        }
        return pa;
    }

    /**
     * Returns null for a null or empty list, so callers must check before use.
     */
    public static PacketArray<?> toArray(ArrayList<Packet<?>> ps, PacketFactory pf) {
        PacketArray pa = null;
        if (ps != null && !ps.isEmpty()) {
            pa = pf.newKvArray();
            for (Packet<?> p : ps) {
                pa.add(p);
            }
        }
        return pa;
    }

}
