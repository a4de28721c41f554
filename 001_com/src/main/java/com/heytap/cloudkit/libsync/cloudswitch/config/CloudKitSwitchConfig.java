/*
 * Builds per-app settings keys by appending the configured app id to a fixed prefix. Each getter
 * reads the app id from CloudAppContext.config and throws IllegalStateException when it is null or
 * empty, so the app id must be set before any key is requested.
 */
package com.heytap.cloudkit.libsync.cloudswitch.config;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;

public class CloudKitSwitchConfig {

  public static final String CLOUDKIT_SDK_SOURCE = "cloudkit_sdk";

  private static final String LAST_SYN_TIME_PRE = "cloud_last_sync_time_";
  private static final String SYN_STATE_PRE = "cloud_sync_state_";
  private static final String SYN_SWITCH_PRE = "cloud_sync_switch_";

  private CloudKitSwitchConfig() {
  }

  /**
   * Key under which the last sync time is stored.
   */
  public static String getLastSyncTimeKey() {
    String appId = CloudAppContext.config.getAppId();
    if (TextUtils.isEmpty(appId)) {
      throw new IllegalStateException(ERROR_MSG);
    }
    // With an app id of "demo", this returns "cloud_last_sync_time_demo"; the state and switch
    // keys follow the same pattern with their own prefixes.
    return LAST_SYN_TIME_PRE + appId;
  }

  /**
   * Key under which the sync state is stored.
   */
  public static String getSyncStateKey() {
    String appId = CloudAppContext.config.getAppId();
    if (TextUtils.isEmpty(appId)) {
      throw new IllegalStateException(ERROR_MSG);
    }
    return SYN_STATE_PRE + appId;
  }

  /**
   * get switch name
   */
  public static String getSyncSwitchName() {
    String appId = CloudAppContext.config.getAppId();
    if (TextUtils.isEmpty(appId)) {
      throw new IllegalStateException(ERROR_MSG);
    }
    return SYN_SWITCH_PRE + appId;
  }

  /**
   * This is a compile-time String constant, so the getters above can use it even though it is
   * declared after them.
   */
  private static final String ERROR_MSG =
      "please cloudConfig set appId, get appId from open server register info";
}
