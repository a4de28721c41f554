// Stand-in for the CloudKit SDK's server answer to one uploaded slice (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

public class CloudSliceFileUploadData extends CloudIOLimitRsp {
    public String md5;
}
