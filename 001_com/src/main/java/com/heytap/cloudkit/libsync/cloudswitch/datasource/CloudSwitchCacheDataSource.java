/*
 * Reads and writes a switch's state, the last sync time and the sync state as string values
 * through AppSettings.System on the context's content resolver. It can also register and remove
 * content observers on a switch's settings URI. Switch state is stored as the JSON form of
 * CloudSwitchState. The last sync time and the sync state are stored as decimal strings. Readers
 * return result objects that carry a success flag and an error message, and writers return a
 * boolean; exceptions are caught and logged rather than thrown. Only the two switch methods are
 * synchronized on the class.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.oplus.providers.AppSettings;

/**
 * 1、获取配置。数据缓存，同时返回结果 2、设置配置。设置缓存，同时返回结果
 */
public class CloudSwitchCacheDataSource {

  private static final String TAG = "CloudSwitchCacheDataSource";

  private static final String LOG = ", lastSyncTime:";

  private CloudSwitchCacheDataSource() {}

  /**
   * The stored value is the whole state object as JSON; getSwitch parses it back with Gson, so
   * both sides must agree on the field names.
   */
  private static String getCacheValue(CloudSwitchState cloudKitSwitch) {

    return CloudGsonUtil.toJson2(cloudKitSwitch);
  }

  /**
   * 获取开关信息
   */
  public static synchronized GetSwitchCacheResult getSwitch(Context context, String switchName) {
    GetSwitchCacheResult result;
    try {
      String switchJsonValue = AppSettings.System.getString(context.getContentResolver(), switchName);
      CloudSwitchLogger.i(
          TAG, "getSwitch name:" + switchName + ", switchJsonValue:" + switchJsonValue);

      // A missing setting counts as success with a null state, so callers must use isSuccess, not
      // the state, to tell "never stored" apart from a failed read.
      if (switchJsonValue == null) {
        result = new GetSwitchCacheResult(true, null);
      } else {
        Gson gson = new Gson();
        CloudSwitchState cloudKitSwitch = gson.fromJson(switchJsonValue, CloudSwitchState.class);
        // The name is taken from the key that was read, which overrides any name the stored JSON
        // carried.
        cloudKitSwitch.setSwitchName(switchName);
        result = new GetSwitchCacheResult(true, cloudKitSwitch);
      }
    } catch (Exception e) {
      // Any exception, including malformed JSON, gives isSuccess false, this message, and a null
      // state.
      String msg = "getSwitch fail name" + switchName + ", exception:" + e.getMessage();
      CloudSwitchLogger.e(TAG, msg);
      result = new GetSwitchCacheResult(false, msg, null);
    }
    return result;
  }

  /**
   * setSwitch
   */
  public static synchronized boolean setSwitch(
      Context context, CloudSwitchState setCloudSwitchState) {
    boolean result;
    // The switch name is the settings key, so a null state or an empty name is rejected before
    // anything is written.
    if (null == setCloudSwitchState
        || TextUtils.isEmpty(setCloudSwitchState.getSwitchName())) {
      CloudSwitchLogger.i(TAG, "setSwitch setCloudSwitchState illegality "
          + setCloudSwitchState);
      return false;
    }
    try {
      String switchName = setCloudSwitchState.getSwitchName();
      String cacheValue = getCacheValue(setCloudSwitchState);
      // The provider's boolean is returned as it is; false here means the write did not happen,
      // even though no exception was thrown.
      result = AppSettings.System.putString(context.getContentResolver(), switchName,
          cacheValue);
      CloudSwitchLogger.i(
          TAG, "setSwitch result:" + result + ", setCloudSwitchState:" + setCloudSwitchState);
    } catch (Exception e) {
      CloudSwitchLogger.e(TAG, "setSwitch"
          + " setCloudSwitchState:" + setCloudSwitchState
          + " fail " + e.getMessage());
      result = false;
    }
    return result;
  }

  /**
   * getLastSyncTime
   */
  public static GetLastSyncTimeCacheResult getLastSyncTime(Context context, String key) {
    GetLastSyncTimeCacheResult result;
    try {
      String lastSyncTimeStr = AppSettings.System.getString(context.getContentResolver(),
          key);
      // 0 is the value returned both when the key is missing and when the stored text does not
      // parse.
      long lastSyncTime = 0L;
      if (lastSyncTimeStr != null) {
        try {
          // A parse failure is caught here, inside the outer try, so it still yields success; for
          // example, a stored "abc" is logged and returned as success with 0.
          lastSyncTime = Long.parseLong(lastSyncTimeStr);
        } catch (NumberFormatException e) {
          Log.e("AppSettings", "System getLong has Exception: "
              + e.toString());
        }
      }
      result = new GetLastSyncTimeCacheResult(true, lastSyncTime);
      CloudSwitchLogger.i(
          TAG, "getLastSyncTime success key:" + key + LOG + lastSyncTime);
    } catch (Exception e) {
      String msg = "getLastSyncTime fail key" + key + ", throwable:" + e.getMessage();
      result = new GetLastSyncTimeCacheResult(false, msg, 0L);
      CloudSwitchLogger.e(TAG, msg);
    }
    return result;
  }

  /**
   * setLastSyncTime
   */
  public static boolean setLastSyncTime(Context context, String key, long lastSyncTime) {
    boolean result;
    try {
      // Stored as a decimal string so that getLastSyncTime can read it back with Long.parseLong.
      result = AppSettings.System.putString(context.getContentResolver(), key,
          Long.toString(lastSyncTime));
      CloudSwitchLogger.i(
          TAG, "setLastSyncTime result:" + result + ", key:" + key + LOG + lastSyncTime);
    } catch (Exception e) {
      CloudSwitchLogger.e(TAG,
          "setLastSyncTime fail key:" + key
              + LOG + lastSyncTime + " " + e.getMessage());
      result = false;
    }
    return result;
  }

  /**
   * getSyncState
   */
  public static GetSyncStateCacheResult getSyncState(Context context, String key) {
    GetSyncStateCacheResult result;
    try {
      // DEFAULT is used when the key is missing or its text does not parse; a stored "x" still
      // gives success with DEFAULT.
      int syncState = CloudSyncState.DEFAULT.state;
      String syncStateStr = AppSettings.System.getString(context.getContentResolver(),
          key);

      if (syncStateStr != null) {
        try {
          syncState = Integer.parseInt(syncStateStr);
        } catch (NumberFormatException e) {
          Log.e("AppSettings", "System getInt has Exception: "
              + e.getMessage());
        }
      }
      // The raw int, whether stored or the default, is passed to CloudSyncState.getCloudSyncState
      // to obtain the returned state.
      result = new GetSyncStateCacheResult(true, CloudSyncState.getCloudSyncState(
          syncState));
      CloudSwitchLogger.i(
          TAG, "getSyncState success key:" + key + ", syncState:" + syncState);
    } catch (Exception e) {
      String msg = "getSyncState fail key" + key + ", throwable:" + e.getMessage();
      result = new GetSyncStateCacheResult(false, msg, CloudSyncState.DEFAULT);
      CloudSwitchLogger.e(TAG, msg);
    }
    return result;
  }

  /**
   * setSyncState
   */
  public static boolean setSyncState(Context context, String key, CloudSyncState cloudSyncState) {
    boolean result;
    try {
      int state = cloudSyncState.state;
      // Stores the enum's int field as text, which is the form getSyncState parses.
      result = AppSettings.System.putString(context.getContentResolver(), key,
          Integer.toString(state));
      CloudSwitchLogger.i(
          TAG, "setSyncState result:" + result + ", key:" + key + ", cloudSyncState:"
              + cloudSyncState.state);
    } catch (Exception e) {
      CloudSwitchLogger.e(TAG,
          "setSyncState fail key:" + key
              + ", state:" + cloudSyncState.state + " " + e.getMessage());
      result = false;
    }

    return result;
  }

  /**
   * 注册开关状态监听
   */
  public static boolean registerSwitchObserver(Context context, String switchName,
      CloudSwitchObserver cloudSwitchObserver) {
    CloudSwitchLogger.i(TAG, "registerSwitchObserver"
        + " switchName:" + switchName
        + " cloudSwitchObserver:" + cloudSwitchObserver);
    try {
      // The observer watches the settings URI with the switch name appended. Passing false means
      // changes to URIs beneath it do not notify it. True is returned whenever no exception
      // occurs.
      context.getContentResolver()
          .registerContentObserver(Uri.withAppendedPath(AppSettings.System.CONTENT_URI,
              switchName), false, cloudSwitchObserver);
      return true;
    } catch (Exception e) {
      CloudSwitchLogger.e(TAG, "registerSwitchObserver switchName:"
          + switchName + " fail " + e.getMessage());
    }
    return false;
  }

  /**
   * 取消注册开关状态监听
   */
  public static boolean unRegisterSwitchObserver(Context context,
      CloudSwitchObserver cloudSwitchObserver) {
    CloudSwitchLogger.i(TAG, "unRegisterSwitchObserver"
        + " cloudSwitchObserver:" + cloudSwitchObserver);
    try {
      // Unregistering is not limited to one switch name; it removes the observer from every URI it
      // was registered on.
      context.getContentResolver().unregisterContentObserver(cloudSwitchObserver);
      return true;
    } catch (Exception e) {
      CloudSwitchLogger.e(TAG, "unRegisterSwitchObserver fail " + e.getMessage());
    }
    return false;
  }
}
