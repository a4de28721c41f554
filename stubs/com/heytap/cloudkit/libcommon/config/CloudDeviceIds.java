// Stand-in for the CloudKit SDK's device identifiers that its console log metadata is built from
// (outside SDK, not in the tree): the open id (gci, guid), the Android id and the IMEI.
package com.heytap.cloudkit.libcommon.config;

public final class CloudDeviceIds {
    public String gci;
    public String guid;
    public String androidID;
    public String imei;
}
