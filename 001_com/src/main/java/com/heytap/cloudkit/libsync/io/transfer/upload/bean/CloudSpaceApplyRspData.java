/*
 * Groups a space application reply, which holds the files already stored, the new files, the space
 * grant, the slice rule and the user's route.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libsync.bean.NewFileDigest;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceApply;

import java.util.List;

@Keep
public class CloudSpaceApplyRspData {

    public List<CloudApplySucFile> oosFiles;
    public List<NewFileDigest> newFiles;
    public CloudSpaceApply spaceApply;
    public CloudSliceRule sliceRule;
    public CloudIORoute userRoute;
}
