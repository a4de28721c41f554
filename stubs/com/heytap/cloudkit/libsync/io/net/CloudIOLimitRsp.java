// Stand-in for the CloudKit SDK's transfer answer carrying the server's speed limit (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.net;

public class CloudIOLimitRsp {
    /** The lowest speed, in KB/s, the server lets this client fall to; 0 for none. */
    private double limitSpeedMin;

    public double getLimitSpeedMin() {
        return limitSpeedMin;
    }
}
