/*
 * Static, synchronous entry points for the upgrade and pay HTTP calls. Each method asks
 * CloudApiManager for a CloudUpgradeService, builds the Retrofit call and hands it to
 * CloudHttpProxy.execute, which returns the wrapped CloudBaseResponse. The service is requested
 * anew on each call.
 */
package com.heytap.cloudkit.libpay.upgrade.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.PayResultRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.SaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.PayResultResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.RecommendedSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.SaveOrderResponse;

/**
 * Space Upgrade and open pay data source layer.
 */
public class CloudUpgradeRepository {

    /**
     * The private constructor keeps the class a static holder only.
     */
    private CloudUpgradeRepository() {
        //no impl
    }

    @NonNull
    @WorkerThread
    public static CloudBaseResponse<CloudSpaceProductResponse> getCloudSpaceProductInfo() {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudUpgradeService.class).getCloudSpaceProductInfo());
    }

    @NonNull
    @WorkerThread
    public static CloudBaseResponse<RecommendedSpaceProductResponse> getRecommendSpaceProductInfo() {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudUpgradeService.class).getRecommendSpaceProductInfo());
    }

    /**
     * Goes through the deprecated getUpgradeActivity endpoint, whose path is relative to the base
     * URL.
     */
    @NonNull
    @WorkerThread
    public static CloudBaseResponse<CloudGetUpgradeResponse> getUpgradeInfo(@NonNull CloudGetUpgradeActivityRequest request) {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudUpgradeService.class).getUpgradeActivity(request));
    }

    @NonNull
    @WorkerThread
    public static CloudBaseResponse<PayResultResponse> queryPayResult(@NonNull PayResultRequest request) {
        // The request only wraps the order id to look up.
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudUpgradeService.class).queryPayResult(request));
    }

    @NonNull
    @WorkerThread
    public static CloudBaseResponse<SaveOrderResponse> saveOrder(@NonNull SaveOrderRequest request) {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudUpgradeService.class).saveOrder(request));
    }
}
