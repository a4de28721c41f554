// Stand-in for the CloudKit SDK's transparent part of a backup request (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudBackupTransparent {
    private long sysVersion;

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }
}
