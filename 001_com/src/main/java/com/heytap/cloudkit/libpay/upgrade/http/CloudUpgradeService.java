/*
 * Retrofit declarations for the cloud space upgrade and pay endpoints; every method is a POST that
 * returns an unexecuted Call wrapping a CloudBaseResponse of the typed payload. Each one carries
 * the same CloudCheckToken, CloudNeedEncrypt and CloudForceAllow annotations. The interface is
 * package-private, so only code in this package, such as CloudUpgradeRepository, can build it.
 */
package com.heytap.cloudkit.libpay.upgrade.http;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.PayResultRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.SaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.PayResultResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.RecommendedSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.SaveOrderResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All http service interface.
 */
interface CloudUpgradeService {

    /**
     * The three deprecated paths have no leading slash, so Retrofit resolves them against the base
     * URL's path, while the newer ones start with a slash and resolve against the host root.
     */
    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @Deprecated
    @POST("covid/activity/v1/group/getGroup")
    Call<CloudBaseResponse<CloudGetUpgradeResponse>> getUpgradeActivity(@Body CloudGetUpgradeActivityRequest request);

    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @Deprecated
    @POST("pay/package/v1/getSpacePackageInfo")
    Call<CloudBaseResponse<CloudUpgradeSpaceResponse>> getSpacePackageInfo();

    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @Deprecated
    @POST("pay/package/v1/getPayPageInfo")
    Call<CloudBaseResponse<CloudUpgradeSpaceResponse>> getPayInfo();

    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @POST("/pay/package/ck/v1/spaceProductInfo")
    Call<CloudBaseResponse<CloudSpaceProductResponse>> getCloudSpaceProductInfo();

    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @POST("/pay/package/ck/v1/recommendSpaceProductInfo")
    Call<CloudBaseResponse<RecommendedSpaceProductResponse>> getRecommendSpaceProductInfo();

    /**
     * The body is serialized by the converter configured on the Retrofit instance, so the field
     * names of SaveOrderRequest decide the keys sent.
     */
    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @POST("/pay/order/ck/v1/saveOrder")
    Call<CloudBaseResponse<SaveOrderResponse>> saveOrder(@Body SaveOrderRequest body);

    /**
     * The body carries only the order id from PayResultRequest.
     */
    @CloudCheckToken(true)
    @CloudNeedEncrypt
    @CloudForceAllow(true)
    @POST("/pay/order/ck/v1/payResult")
    Call<CloudBaseResponse<PayResultResponse>> queryPayResult(@Body PayResultRequest request);

}
