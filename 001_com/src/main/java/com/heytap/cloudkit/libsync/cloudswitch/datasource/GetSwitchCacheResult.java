/*
 * Immutable outcome of reading a switch from the settings cache. It holds a success flag, an error
 * message, and a state that is null when nothing was stored or the read failed.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;

public class GetSwitchCacheResult {

  // 是否成功
  public final boolean isSuccess;

  // 状态
  @Nullable
  public final CloudSwitchState cloudSwitchState;

  // 错误信息
  public final String errorMsg;


  /**
   * Used for successful reads; the error message is set to an empty string, never null.
   */
  public GetSwitchCacheResult(boolean isSuccess, @Nullable CloudSwitchState cloudSwitchState) {
    this(isSuccess, "", cloudSwitchState);
  }

  public GetSwitchCacheResult(boolean isSuccess, String errorMsg,
      @Nullable CloudSwitchState cloudSwitchState) {
    this.isSuccess = isSuccess;
    this.cloudSwitchState = cloudSwitchState;
    this.errorMsg = errorMsg;
  }
}
