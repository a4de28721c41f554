/*
 * Declares the Retrofit endpoints of the common cloud API: SDK init, server config, global
 * function-scope state, space quota and IO routing. Each path starts with a slash, so Retrofit
 * resolves it against the host of the base URL and drops any path the base URL carries. The custom
 * annotations add per-method markers beside Retrofit's own.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudGlobalRequest;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudReplaceHostInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.RegionStateInterceptor;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Keep
public interface CloudCommonService {
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @POST("/basic/unicorn/sdk/v1/init")
    Call<CloudBaseResponse<String>> requestInit(@Body CloudInitRequest cloudInitRequest);

    @CloudNeedEncrypt(version = "v1")
    @CloudNotInit
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @POST("/basic/unicorn/sdk/v1/config")
    Call<CloudBaseResponse<CloudServerConfig>> requestConfig();

    /**
     * The only GET here and the only method without the encryption marker; it also names two
     * interceptor classes to exclude.
     */
    @CloudGlobalRequest
    @CloudExcludeInterceptors(interceptors = {RegionStateInterceptor.class, CloudReplaceHostInterceptor.class})
    @CloudNotInit
    @GET("/basic/unicorn/global/v2/state")
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    Call<CloudBaseResponse<FunctionScopeRsp>> getFunctionScope();

    /**
     * The only endpoint here without a retry marker, and the only one with a token-check marker.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudCheckToken(true)
    @CloudNotInit
    @POST("/quota/space/v2/getSpaceInfo")
    Call<CloudBaseResponse<CloudSpaceInfo>> getCloudSpaceInfo();

    /**
     * Both path arguments fill URL segments; e.g. container "note" and dataType "img" give
     * /oos/note/v1/img/getRouteAndRenewal.
     */
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @POST("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
    Call<CloudBaseResponse<CloudIORouteData>> getRouteAndSliceRule(@Path("container") String str, @Path("dataType") String str2, @Body GetRouteAndSliceRuleRequest getRouteAndSliceRuleRequest);
}
