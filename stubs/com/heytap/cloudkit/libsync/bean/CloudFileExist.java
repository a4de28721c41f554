// Stand-in for the CloudKit SDK's record of a file the cloud already holds (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

public class CloudFileExist {
    public String md5;
    public String oosId;
    public long size;
}
