package com.heytap.usercenter.accountsdk.http;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.d;
import retrofit2.http.o;

/**
 * Retrofit service for the profile basic-info endpoint; both methods post the same body to the
 * same path.
 */
public interface UCServiceApi {
    /**
     * Returns LiveData, so the call is made when the LiveData is observed and the result is
     * delivered to observers.
     */
    @o("api/profile/v8.0/sdk/basic-info")
    LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> queryUserBasicInfo(@retrofit2.http.a_2 AccountBasicParam accountBasicParam);

    /**
     * Same endpoint as a plain Retrofit call object, for callers that execute or enqueue it
     * themselves.
     */
    @o("api/profile/v8.0/sdk/basic-info")
    d<CoreResponse<BasicUserInfo>> reqSignInAccount(@retrofit2.http.a_2 AccountBasicParam accountBasicParam);
}
