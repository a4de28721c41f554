/*
 * Fetches the devices whose sync switch is open, shows them in the cloud app, and checks whether
 * the installed cloud app supports that screen. For the fetch, the configured sync switch name is
 * posted to the host service on a network thread. That same name is then used to pick a device
 * list out of the returned map, and the list or an error is handed to a callback. To show the
 * devices, an intent carrying the app id, the encoded switch state and the switch name is started.
 * Support is read from a boolean meta-data flag in the cloud app's manifest. One instance is
 * shared through the nested holder class, and the public operations keep no mutable state between
 * calls.
 */
package com.heytap.cloudkit.libsync.cloudswitch.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.cloudswitch.CloudSwitchEncoder;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchOpenDeviceResponse;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchNameRequest;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SyncSwitchOpenDeviceInfo;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queries and shows the devices on which the sync switch is open.
 */
public class CloudSyncSwitchOpenDeviceManager {

  /**
   * Both methods are invoked from the background task started by getSyncSwitchOpenDeviceList, so
   * implementations cannot assume they run on the caller's thread.
   */
  public interface ICloudSyncSwitchOpenDeviceListCallback {

    void onSuccess(List<SyncSwitchOpenDeviceInfo> deviceList);

    void onError(CloudKitError error);
  }

  private CloudSyncSwitchOpenDeviceManager() {
  }

  /**
   * Intent extra keys that gotoCloudDeviceListActivity fills in.
   */
  private static final String KEY_APP_ID = "key_app_id";
  private static final String KEY_SWITCH_STATE = "key_switch_state";
  private static final String KEY_SWITCH_NAME = "key_switch_name";


  private static final String TAG = "CloudSyncSwitchOpenDeviceManager";
  private static final String ACTION_SYNC_SWITCH_DEVICE_LIST =
      "com.heytap.cloud.action.SYNC_SWITCH_DEVICE_LIST";
  /**
   * Name of the boolean meta-data entry read by isSupportSyncSwitchOpenDeviceList; an absent entry
   * reads as false, because Bundle.getBoolean defaults to false.
   */
  private static final String SYNC_SWITCH_DEVICE_LIST_METADATA = "sync_switch_device_list";


  public static CloudSyncSwitchOpenDeviceManager getInstance() {
    return Holder.sCloudSyncSwitchOpenDeviceManager;
  }

  /**
   * A null callback is logged and dropped because there would be nowhere to deliver the result;
   * otherwise the request is queued and this method returns at once.
   */
  public void getSyncSwitchOpenDeviceList(ICloudSyncSwitchOpenDeviceListCallback callback) {
    if (callback == null) {
      CloudLog.error(TAG, "getSyncSwitchOpenDeviceList, callback is null");
      return;
    }
    CloudThreadPoolUtil.runOnNet(() -> fetchSyncSwitchOpenDeviceList(callback));
  }

  private static void fetchSyncSwitchOpenDeviceList(
      ICloudSyncSwitchOpenDeviceListCallback callback) {
    CloudLog.info(TAG, "getSyncSwitchOpenDeviceList, start");
    // Exactly one switch name is requested, and the same name is the key used below to pick its
    // list out of the response map.
    String switchName = CloudKitSwitchConfig.getSyncSwitchName();
    SwitchNameRequest switchNameRequest = new SwitchNameRequest();
    switchNameRequest.setSwitchNameList(Arrays.asList(switchName));
    CloudBaseResponse<GetSyncSwitchOpenDeviceResponse> baseResponse = CloudHttpProxy
        .execute(CloudApiManager.createService(CloudHostService.class)
            .getSyncSwitchOpenDeviceList(switchNameRequest));
    // Success needs code 200 plus non-null data and map; anything else, including 200 with null
    // data, goes to onError with the code and server message formatted in.
    if (baseResponse.code == 200 && baseResponse.data != null
        && baseResponse.data.getSwitchOpenDeviceMap() != null) {
      List<SyncSwitchOpenDeviceInfo> switchOpenDeviceInfoList = baseResponse.data.getSwitchOpenDeviceMap().get(switchName);
      // A map without an entry for the switch name yields an empty list, so onSuccess is never
      // handed null.
      List<SyncSwitchOpenDeviceInfo> resultList = switchOpenDeviceInfoList == null ? new ArrayList<>() : switchOpenDeviceInfoList;
      callback.onSuccess(resultList);
    } else {
      CloudKitError error = CloudKitError.createByFormat(
          CloudKitError.GET_SYNC_SWITCH_OPEN_DEVICE_LIST_ERROR,
          String.valueOf(baseResponse.code), baseResponse.errmsg);
      CloudKitError.setServerRspInfo(error, baseResponse);
      CloudLog.error(TAG, "getSyncSwitchOpenDeviceList, error = " + error);
      callback.onError(error);
    }
  }

  /**
   * Holder idiom: the instance is built when Holder is first initialized, which happens on the
   * first getInstance call, and JVM class initialization guarantees it is built once.
   */
  public static class Holder {

    private Holder() {

    }

    private static CloudSyncSwitchOpenDeviceManager sCloudSyncSwitchOpenDeviceManager = new CloudSyncSwitchOpenDeviceManager();
  }


  /**
   * Reports problems through the return value rather than by throwing. It returns the
   * not-logged-in error when no account is signed in and NO_ERROR after startActivity. It returns
   * a generic error if building or starting the intent throws, for example
   * ActivityNotFoundException when nothing handles the action.
   */
  public CloudKitError gotoCloudDeviceListActivity(Context context) {
    if (!CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking().loggedIn) {
      return CloudKitError.createNotLoginError();
    }
    try {
      Intent intent = new Intent(ACTION_SYNC_SWITCH_DEVICE_LIST);
      intent.putExtra(KEY_APP_ID, CloudAppContext.config.getAppId());
      intent.putExtra(KEY_SWITCH_STATE,
          CloudSwitchEncoder.SwitchEncoderHolder.instance.encodeSwitchMap(TAG));
      intent.putExtra(KEY_SWITCH_NAME,
          CloudKitSwitchConfig.getSyncSwitchName());
      context.startActivity(intent);
      return CloudKitError.NO_ERROR;
    } catch (Exception e) {
      CloudLog.error(TAG, "gotoCloudDeviceListActivity, e = " + e);
      return CloudKitError.GOTO_CLOUD_DEVICE_LIST_ACTIVITY_ERROR;
    }
  }

  /**
   * Returns false in each failure case: the cloud app is disabled, it is not installed (the
   * NameNotFoundException is caught below), it has no meta-data, or the flag is missing or false.
   */
  public boolean isSupportSyncSwitchOpenDeviceList(Context context) {
    if (CloudDeviceInfoUtil.isCloudAppDisabled(context)) {
      CloudLog.warn(TAG, "isSupportSyncSwitchOpenDeviceList, cloud app is disabled");
      return false;
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      // GET_META_DATA is required for applicationInfo.metaData to be filled in; without it the
      // flag could not be read.
      ApplicationInfo applicationInfo = packageManager
          .getApplicationInfo("com.heytap.cloud",
              PackageManager.GET_META_DATA);
      Bundle metaData = applicationInfo.metaData;
      if (metaData == null) {
        CloudLog.warn(TAG, "isSupportSyncSwitchOpenDeviceList, metaData is null");
        return false;
      }
      boolean isSupport = metaData.getBoolean(SYNC_SWITCH_DEVICE_LIST_METADATA);
      CloudLog.warn(TAG, "isSupportSyncSwitchOpenDeviceList, isSupport = " + isSupport);
      return isSupport;
    } catch (Exception e) {
      CloudLog.error(TAG, "isSupportSyncSwitchOpenDeviceList, e = " + e);
    }
    return false;
  }
}
