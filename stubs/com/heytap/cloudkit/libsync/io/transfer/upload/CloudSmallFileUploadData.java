// Stand-in for the CloudKit SDK's server answer to a one-request upload (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

public class CloudSmallFileUploadData extends CloudIOLimitRsp {
    public String priravelId;
    public String checkPayload;
}
