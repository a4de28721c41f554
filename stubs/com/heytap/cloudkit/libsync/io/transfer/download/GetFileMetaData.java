// Stand-in for the CloudKit SDK's server answer with a stored file's download details (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.NonNull;

public class GetFileMetaData {
    public long size;
    public String downloadUrl;
    public boolean isSmallFile;
    public int sliceSize;
    public String md5;

    @NonNull
    @Override
    public String toString() {
        return "GetFileMetaData{size=" + size + ", isSmallFile=" + isSmallFile + ", sliceSize=" + sliceSize + ", md5='" + md5 + "'}";
    }
}
