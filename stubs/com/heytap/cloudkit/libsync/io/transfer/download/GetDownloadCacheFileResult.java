// Stand-in for the CloudKit SDK's result of finding or creating a download's cache file (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public class GetDownloadCacheFileResult {
    public boolean isSuccess;
    /** True when a partial file from an earlier try is reused. */
    public boolean isContinue;
    public boolean isNoSpace;
    public String errorMsg = "";
    public File file;
}
