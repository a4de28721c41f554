/*
 * Runs a Retrofit call through the common HTTP proxy. On a 200 code it passes any server
 * speed-limit minimum to the speed-limit controller, then returns the response unchanged.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;

import retrofit2.Call;

public class CloudIOHttpProxy {
    private CloudIOHttpProxy() {
    }

    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {
        final CloudBaseResponse<T> response = CloudHttpProxy.execute(call);
        if (response.code == 200) {
            // Only bodies of the limit response type update the controller; any other data type
            // passes straight through.
            if (response.data instanceof CloudIOLimitRsp) {
                CloudSpeedLimitController.getInstance().setServerLimitConfig(((CloudIOLimitRsp) response.data).getLimitSpeedMin());
            }
        }
        return response;
    }

}
