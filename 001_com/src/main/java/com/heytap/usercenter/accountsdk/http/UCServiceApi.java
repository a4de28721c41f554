/*
 * Retrofit service for one basic-info endpoint: both methods POST an AccountBasicParam to the same
 * path, one delivering the result as observable LiveData, the other as a Call the caller executes.
 */
package com.heytap.usercenter.accountsdk.http;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UCServiceApi {
    @POST("api/profile/v8.0/sdk/basic-info")
    LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> queryUserBasicInfo(@Body AccountBasicParam accountBasicParam);

    @POST("api/profile/v8.0/sdk/basic-info")
    Call<CoreResponse<BasicUserInfo>> reqSignInAccount(@Body AccountBasicParam accountBasicParam);
}
