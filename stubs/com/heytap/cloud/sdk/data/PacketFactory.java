// Stand-in for the cloud service SDK's packet factory type (outside SDK, not in the tree).
package com.heytap.cloud.sdk.data;

public interface PacketFactory {
    Packet newKv();

    PacketArray newKvArray();
}
