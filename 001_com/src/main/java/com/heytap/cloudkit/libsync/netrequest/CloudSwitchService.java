/*
 * Declares one Retrofit call that posts a switch-state request and returns the wrapped switch
 * response.
 */
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRequest;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudSwitchService {

    /**
     * Fixed path with no variables, marked CloudForceAllow(true) and without a retry setting.
     */
    @POST("/switch/priravel_switch/v1/private/set")
    @CloudForceAllow(true)
    Call<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(
            @Body CloudHttpSwitchRequest switchRequest
    );
}
