// Stand-in for the CloudKit SDK's digest of a file the cloud does not hold yet (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.bean;

public class NewFileDigest {
    public String md5;
    public long size;
}
