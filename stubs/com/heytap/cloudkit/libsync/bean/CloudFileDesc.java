// Stand-in for the CloudKit SDK's description of a local file by digest (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

public class CloudFileDesc {
    public String md5;
    public long size;
}
