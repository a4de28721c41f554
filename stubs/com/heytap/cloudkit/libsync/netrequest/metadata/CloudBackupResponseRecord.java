// Stand-in for the CloudKit SDK's server record of a metadata record it accepted (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudBackupResponseRecord extends CloudMetaDataRecord {
}
