/*
 * Keeps a list of listeners for each transfer key, where the key is built from the file and its
 * data type. Registration appends to that key's list. Progress updates go to every listener on the
 * key. Finish notifies them all once and then drops the key, so later progress or finish calls for
 * it find nothing. Copy-on-write lists let callbacks iterate while other threads add listeners.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class CloudIOFileListenerMgr {
  private static final String TAG = "CloudIOFileListenerMgr";
  /**
   * Maps a key from CloudIOFile.getKey to its listeners. The concurrent map and copy-on-write
   * lists allow registration, progress and finish to come from different threads.
   */
  private final Map<String, CopyOnWriteArrayList<CloudIOFileListener>> cloudIOFileListenerMap =
      new ConcurrentHashMap();

  public CloudIOFileListenerMgr() {
  }

  public void addCloudIOFileListener(CloudIOFile cloudIOFile, CloudDataType cloudDataType,
      CloudIOFileListener cloudIOFileListener) {
    // A null listener is logged and ignored, never stored, so each list holds only non-null
    // listeners.
    if (cloudIOFileListener == null) {
      CloudIOLogger.e(TAG, "addCloudIOFileListener cloudIOFileListener is null "
          + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
      return;
    }
    String key = cloudIOFile.getKey(cloudDataType);
    // Creates the list on the first registration for a key. Later registrations for the same file
    // and data type share it, and a listener added twice is called twice.
    CopyOnWriteArrayList<CloudIOFileListener> computeIfAbsent =
        this.cloudIOFileListenerMap.computeIfAbsent(key, v -> new CopyOnWriteArrayList());
    computeIfAbsent.add(cloudIOFileListener);
    CloudIOLogger.i(TAG,
        "addCloudIOFileListener task size:" + computeIfAbsent.size() + " key:" + key);
  }

  public void finish(CloudIOFile cloudIOFile, CloudDataType cloudDataType,
      CloudKitError cloudKitError) {
    String key = cloudIOFile.getKey(cloudDataType);
    List<CloudIOFileListener> list = this.cloudIOFileListenerMap.get(key);
    // With nothing registered for the key, finishing only logs the miss.
    if (list == null || list.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      sb.append("finish fail not find cloudIOFileListenerList, ");
      sb.append(CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
      CloudIOLogger.e(TAG, sb.toString());
      return;
    }
    for (CloudIOFileListener cloudIOFileListener : list) {
      // An error code of 0 takes the success log. The outcome is logged once for each listener,
      // just before that listener's callback.
      if (cloudIOFile.getErrorCode() == 0) {
        CloudIOLogger.i(TAG, "finish success priravelId:" + cloudIOFile.getCloudId()
            + ", checkPayload:" + cloudIOFile.getCheckPayload()
            + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
      } else {
        CloudIOLogger.e(TAG,
            "finish fail bizCode:" + cloudKitError.getBizErrorCode() + " innerErrorCode:"
                + cloudIOFile.getErrorCode() + ", subErrorCode:" + cloudIOFile.getSubErrorCode()
                + " errorMsg:" + cloudIOFile.getErrorMsg() + " "
                + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
      }
      cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }
    // Removing the key after the loop ends the registration, so a new transfer with the same key
    // needs fresh listeners.
    this.cloudIOFileListenerMap.remove(key);
  }

  public void onProgress(CloudIOFile cloudIOFile, CloudDataType cloudDataType, double d) {
    List<CloudIOFileListener> list = this.cloudIOFileListenerMap.get(cloudIOFile.getKey(cloudDataType));
    // Progress for a key with no listeners, or one already removed by finish, is dropped silently.
    if (list == null) {
      return;
    }
    for (CloudIOFileListener cloudIOFileListener : list) {
      cloudIOFileListener.onProgress(cloudIOFile, cloudDataType, d);
    }
  }
}
