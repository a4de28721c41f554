// Stand-in for the CloudKit SDK's hook into the app's own databases for diagnostics (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata;

import java.io.File;
import java.util.List;

public interface IGetBizMetaDataDbAgent {
    List<File> getAllDbFileList();

    /** 0 when the app allows the sync now. */
    int onCheckAllowToSync();
}
