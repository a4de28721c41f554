// Stand-in for the vendor log SDK's log upload manager: only its listener types are used (outside SDK, not in the tree).
package com.oplus.log.uploader;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

public final class UploadManager {
    private UploadManager() {
    }

    public interface UploaderListener {
        void onUploaderFailed(String message);

        void onUploaderSuccess();
    }

    public interface UploadCheckerListener {
        void onDontNeedUpload(String message);

        void onNeedUpload(UserTraceConfigDto config);
    }
}
