/*
 * Uploads switch states to the server. The states are wrapped in a CloudHttpSwitchRequest, sent
 * through a CloudSwitchService created by CloudApiManager, and run with CloudHttpProxy.execute.
 * The response code is then turned into a SetSwitchStateResult. The upload methods block on the
 * network call, so they are marked to run on a worker thread.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimestamp;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.netrequest.CloudSwitchService;

import java.util.ArrayList;
import java.util.List;

public class CloudHttpSwitchRepository {

  private static final String TAG = "CloudHttpSwitchRepository";

  private CloudHttpSwitchRepository() {
  }

  private static CloudHttpSwitchRequest getSwitchRequest(
      List<CloudSwitchState> switchList) {
    CloudHttpSwitchRequest request = new CloudHttpSwitchRequest();
    List<CloudHttpSwitchState> switchStates = new ArrayList<>();
    // The timestamp is read once, so the post time and every entry's update time in a batch carry
    // the same value.
    long timeStamp = CloudTimestamp.getTimestamp();
    for (CloudSwitchState switchState : switchList) {
      CloudHttpSwitchState cloudHttpSwitchState = new CloudHttpSwitchState();
      // Only the state and the name are copied; any other fields of CloudSwitchState are not sent.
      cloudHttpSwitchState.setSwitchState(switchState.getSwitchState());
      cloudHttpSwitchState.setSwitchName(switchState.getSwitchName());
      cloudHttpSwitchState.setSwitchUpdateTime(timeStamp);
      switchStates.add(cloudHttpSwitchState);
    }
    request.setPostTime(timeStamp);
    request.setSwitchList(switchStates);
    CloudSwitchLogger.d(TAG,
        "uploadSwitchState request = " + CloudGsonUtil.toJson2(request));
    return request;
  }

  private static SetSwitchStateResult getSwitchStateResult(
      CloudBaseResponse<CloudHttpSwitchResponse> response) {
    CloudSwitchLogger.d(TAG,
        "uploadSwitchState result = " + CloudGsonUtil.toJson2(response));
    int code = response.code;
    // Any code other than 200 becomes a SWITCH_RESPONSE_FAIL error with the code and the server's
    // errmsg formatted into it. On 200, the response body is only logged.
    if (code != 200) {
      return new SetSwitchStateResult(
          CloudKitError.createByFormat(CloudKitError.SWITCH_RESPONSE_FAIL,
              String.valueOf(code), response.errmsg));
    }
    return new SetSwitchStateResult(CloudKitError.createSuccess());
  }

  @WorkerThread
  public static SetSwitchStateResult uploadSwitchState(CloudSwitchState switchState) {
    // Wraps the single state in a one-item list so that both overloads share the same request
    // building and response handling.
    List<CloudSwitchState> switchList = new ArrayList<>();
    switchList.add(switchState);
    return uploadSwitchState(switchList);
  }

  @WorkerThread
  public static SetSwitchStateResult uploadSwitchState(
      @NonNull List<CloudSwitchState> switchList) {
    // A service instance is created on every upload rather than kept in a field.
    CloudSwitchService switchService = CloudApiManager.createService(CloudSwitchService.class);
    CloudBaseResponse<CloudHttpSwitchResponse> response = CloudHttpProxy.execute(
        switchService.uploadSwitchState(getSwitchRequest(switchList)));
    return getSwitchStateResult(response);
  }
}
