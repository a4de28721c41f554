/*
 * Static wrappers over CloudLog that put a fixed prefix before every tag, so a tag "X" is logged
 * as "CloudKitSwitch.X" at the matching level.
 */
package com.heytap.cloudkit.libsync.cloudswitch.log;

import com.heytap.cloudkit.libcommon.log.CloudLog;

public class CloudSwitchLogger {

  private static final String PRE_TAG = "CloudKitSwitch.";

  public static void e(String tag, String msg) {
    CloudLog.error(PRE_TAG + tag, msg);
  }

  public static void d(String tag, String msg) {
    CloudLog.debug(PRE_TAG + tag, msg);
  }

  public static void w(String tag, String msg) {
    CloudLog.warn(PRE_TAG + tag, msg);
  }

  public static void i(String tag, String msg) {
    CloudLog.info(PRE_TAG + tag, msg);
  }

  private CloudSwitchLogger() {
  }
}
