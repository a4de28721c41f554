// Stand-in for the cloud service SDK's calls into the stream sync service (outside SDK, not in the tree).
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;

import com.heytap.cloud.sdk.order.Operation;

import java.util.List;

/**
 * Declares calls into the stream sync service, mostly keyed by module name and answering with a
 * boolean.
 */
public interface IStreamSyncRemoteCall {
    boolean backup(String module);

    boolean backup(String module, List<Operation> list);

    boolean cancelDownloadFiles(String module, List<StreamSyncFileParams> list, boolean isClearCache);

    boolean cancelUploadFiles(String module, List<StreamSyncFileParams> list, boolean isClearCache);

    boolean downloadForegroundFiles(String module, List<StreamSyncFileParams> list);

    Bundle getDeviceInfo();

    Bundle getSupportModule(String packageName);

    StreamSyncDirectoryConfigResult getSyncDirectoryConfig(String module, int configVersion);

    int hadLoginTv(String module);

    boolean isLogin();

    boolean isSupported(String module, String packageName);

    void login();

    boolean modifySwitchState(String module, int value);

    boolean recovery(String module);

    boolean recovery(String module, List<Operation> list);

    boolean recoveryFile(String module);

    boolean recoveryFromError(String module);

    void resLogout();

    void resign();

    boolean retrySync(String module);

    boolean syncIgnorePower(String module);

    boolean syncIgnoreTemperature(String module);
}
