/*
 * Uploads switch states to the cloud on a network thread and records, in cross-process private
 * storage keyed by the sync switch name, whether the sync switch's latest state has reached the
 * server. Each upload first marks the sync switch NO_SYNC and switches the mark to SYNCED only
 * after success, so a failed or interrupted upload leaves NO_SYNC behind. reportUnSyncSwitch later
 * reads that mark and re-uploads the cached state. The first network-connected event after the
 * singleton is built forces one such retry without checking the mark. Both upload paths are
 * synchronized on the instance.
 */
package com.heytap.cloudkit.libsync.cloudswitch.report;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libcommon.utils.NetworkStateMonitor;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchSyncType;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRepository;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Uploads switch states to the cloud and retries an unsynced sync switch
 * report once the network is connected.
 */
public class CloudSwitchReportManager implements NetworkStateMonitor.NetStateListener {

  /**
   * One-shot flag: true until the first onNetConnected call, which forces a retry; later
   * connections do nothing.
   */
  private boolean isOnNetConnectedReport = true;

  public static class Holder {

    private static final CloudSwitchReportManager cloudSwitchReportManager = new CloudSwitchReportManager();

    private Holder() {

    }
  }


  private static final String TAG = "CloudSwitchReportManager";

  public static CloudSwitchReportManager getInstance() {
    return CloudSwitchReportManager.Holder.cloudSwitchReportManager;
  }


  /**
   * Registering here means the network listener is added exactly once, when the holder first
   * creates the singleton.
   */
  private CloudSwitchReportManager() {
    CloudSwitchReportManager.this.init();
  }

  private void init() {
    NetworkStateMonitor.getInstance().listeners.add(this);
  }

  private boolean needSyncSwitchReport() {
    // 未登录不上报
    if (!CloudAccountManager.AccountManagerHolder.instance
        .getSignInAccountBlocking().loggedIn) {
      CloudSwitchLogger.w(TAG, "needSyncSwitchReport not login");
      return false;
    }
    String syncSwitchName = CloudKitSwitchConfig.getSyncSwitchName();
    // Returns -1 when nothing is stored for the switch name; only a stored value equal to NO_SYNC
    // triggers a report.
    int syncType = CloudAcrossProcSpMgr
        .getInt(-1, CloudDataType.PRIVATE,
            syncSwitchName);
    CloudSwitchLogger.i(TAG, "needSyncSwitchReport syncType" + ":" + syncType);
    return syncType == CloudSwitchSyncType.NO_SYNC.getSyncType();
  }

  //设置同步开关是否需要上报
  private void setSyncSwitchNeedReport(CloudSwitchState cloudSwitchState,
      CloudSwitchSyncType cloudSwitchSyncType) {
    try {
      // Only the configured sync switch gets a mark; other switches are uploaded but never marked,
      // so they are never retried.
      if (CloudKitSwitchConfig.getSyncSwitchName().equals(cloudSwitchState.getSwitchName())) {
        String syncSwitchName = CloudKitSwitchConfig.getSyncSwitchName();
        CloudAcrossProcSpMgr
            .setInt(cloudSwitchSyncType.getSyncType(), CloudDataType.PRIVATE, syncSwitchName);
        CloudSwitchLogger.i(TAG, "setSyncSwitchNeedReport cloudSwitchSyncType:" + cloudSwitchSyncType.getSyncType()
            + " cloudSwitchState:" + cloudSwitchState);
      }
    } catch (Exception e) {
      CloudSwitchLogger.e(TAG, "setSyncSwitchNeedReport exception :" + e.getMessage());
    }
  }

  @Override
  public void onNetConnected() {
    if (isOnNetConnectedReport) {
      CloudSwitchLogger.i(TAG, "onNetConnected reportUnSyncSwitchImpl");
      // Called directly rather than through the thread pool, so the retry runs on whatever thread
      // delivers this callback; passing true skips the login and mark checks.
      reportUnSyncSwitchImpl(true);
      isOnNetConnectedReport = false;
    }
  }

  @Override
  public void onNetChange(int type) {
    // do nothing
  }


  /**
   * Returns immediately; the upload and both mark updates happen on a network thread.
   */
  public void report(final CloudSwitchState switchState) {
    CloudThreadPoolUtil.runOnNet(() -> reportImpl(switchState));
  }

  public synchronized void reportImpl(final CloudSwitchState newSwitchState) {
    CloudSwitchLogger.i(TAG, "reportImpl start " + newSwitchState);
    // Marking before uploading means a failure or crash during the upload leaves the switch
    // flagged for retry; a failed upload schedules nothing here and waits for the next
    // reportUnSyncSwitch.
    setSyncSwitchNeedReport(newSwitchState, CloudSwitchSyncType.NO_SYNC);
    SetSwitchStateResult result = CloudHttpSwitchRepository.uploadSwitchState(newSwitchState);
    if (result.getCloudKitError().isSuccess()){
      CloudSwitchLogger.i(TAG, "reportImpl success " + newSwitchState);
      setSyncSwitchNeedReport(newSwitchState, CloudSwitchSyncType.SYNCED);
    } else {
      CloudSwitchLogger.e(TAG, "reportImpl error " + result.getCloudKitError() + " " + newSwitchState);
    }
  }

  public void reportUnSyncSwitch() {
    CloudThreadPoolUtil.runOnNet(() -> {
      // Exceptions from the cache read or upload are caught and logged here so they do not escape
      // the pooled task.
      try {
        reportUnSyncSwitchImpl(false);
      } catch (Exception e) {
        CloudSwitchLogger.e(TAG, "reportUnSyncSwitch exception " + e.getMessage());
      }
    });
  }

  /**
   * With needExecuteNow false, both a signed-in account and a NO_SYNC mark are required; with
   * true, both checks are skipped and the cached state is uploaded regardless.
   */
  public synchronized void reportUnSyncSwitchImpl(boolean needExecuteNow) {
    // 不需要上报
    if (!needExecuteNow && !needSyncSwitchReport()) {
      CloudSwitchLogger.i(TAG, "reportUnSyncSwitch no need report ");
      return;
    }
    GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource
        .getSwitch(CloudAppContext.appContext, CloudKitSwitchConfig.getSyncSwitchName());
    // A failed cache read or a missing record only logs and returns, so the existing mark is left
    // untouched for the next attempt.
    if (!getSwitchCacheResult.isSuccess) {
      CloudSwitchLogger.e(TAG, "reportUnSyncSwitches getSwitchCacheResult fail " +
          getSwitchCacheResult.errorMsg);
      return;
    }
    // 未查到开关记录
    if (getSwitchCacheResult.cloudSwitchState == null) {
      CloudSwitchLogger.e(TAG, "reportUnSyncSwitches cloudSwitchState is null ");
      return;
    }
    // reportImpl locks the same monitor this method already holds; Java monitors are reentrant, so
    // the nested call does not block.
    reportImpl(getSwitchCacheResult.cloudSwitchState);
  }
}
