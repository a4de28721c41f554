/*
 * Chain step that fetches the full order for a prepay token from the server and continues the
 * chain with the result. handle builds a signed JSON request and shows a loading dialog through a
 * LoadingDialogHandler on the main looper. It then posts the request with OkHttp on a worker
 * thread and waits for that thread to end. parseResponse decodes the reply and calls
 * QueryCallback: on failure it records CheckPreOrder, and on success it maps the reply into
 * PayParameters and runs the rest of the chain with them. Both paths then send message 1 to
 * dismiss the dialog.
 */
package com.oplus.pay.opensdk.chain;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.eum.PayTypeEnum;
import com.oplus.pay.opensdk.model.PayParameters;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.model.request.QueryPreOrderRequest;
import com.oplus.pay.opensdk.model.response.PreOrderResponse;
import com.oplus.pay.opensdk.model.response.SuccessResponse;
import com.oplus.pay.opensdk.network.Interceptor.DebugInterceptor;
import com.oplus.pay.opensdk.network.Interceptor.SecurityRequestInterceptor;
import com.oplus.pay.opensdk.network.RequestParams;
import com.oplus.pay.opensdk.statistic.di.StatisticsInterceptor;
import com.oplus.pay.opensdk.statistic.helper.StatisticHelper;
import com.oplus.pay.opensdk.utils.Resource;

import common.JsonUtils;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreOrderQueryHandler implements PreOrderHandler {
    /**
     * Created and shown lazily by LoadingDialogHandler, and kept for later calls.
     */
    public Dialog loadingDialog;
    /**
     * Built on the first handle call and reused afterwards.
     */
    public LoadingDialogHandler handler;

    @Override
    public final void handle(Context context, PreOrderParameters preOrderParameters, Resource resource, PreOrderChain preOrderChain) {
        // A local class, so it can use this call's resource, parameters, chain and context. It
        // runs on the worker thread, or on the caller's thread after an interrupt.
        class QueryCallback implements PreOrderCallback {
            @Override
            public final void onFailure() {
                resource.updateStatus(PaySdkEnum.CheckPreOrder);
                handler.sendEmptyMessage(1);
            }
            @Override
            public final void onSuccess(PreOrderResponse preOrderResponse) {
                PayParameters payParameters = new PayParameters();
                payParameters.mCountryCode = preOrderResponse.countryCode;
                payParameters.mPartnerId = preOrderResponse.partnerCode;
                payParameters.mNotifyUrl = preOrderResponse.notifyUrl;
                payParameters.mPartnerOrder = preOrderResponse.partnerOrder;
                payParameters.mSign = "mSign";
                // The price is divided by 100 in BigDecimal, so 1999 becomes 19.99 without binary
                // rounding in the division.
                payParameters.mAmount = BigDecimal.valueOf(preOrderResponse.price).divide(new BigDecimal(100)).doubleValue();
                payParameters.mCurrencyCode = preOrderResponse.currencyCode;
                payParameters.mCurrencyName = "";
                payParameters.mProductName = preOrderResponse.productName;
                payParameters.mProductDesc = preOrderResponse.productDesc;
                int mType = preOrderResponse.mType;
                payParameters.mAttach = preOrderResponse.attach;
                payParameters.mType = mType;
                // The trade type is matched case-insensitively against the two enum entries; any
                // other type means no auto-renew (0).
                if (preOrderResponse.tradeType.equalsIgnoreCase(PayTypeEnum.SIGNANDPAY.tradeType)) {
                    payParameters.mAutoRenew = PayTypeEnum.SIGNANDPAY.mAutoRenew;
                } else if (preOrderResponse.tradeType.equalsIgnoreCase(PayTypeEnum.SIGN.tradeType)) {
                    payParameters.mAutoRenew = PayTypeEnum.SIGN.mAutoRenew;
                } else {
                    payParameters.mAutoRenew = 0;
                }
                payParameters.signAgreementNotifyUrl = preOrderResponse.signNotifyUrl;
                payParameters.mFactor = preOrderResponse.specificVoucher;
                payParameters.isAccount = preOrderResponse.needsLogin;
                payParameters.creditEnable = preOrderResponse.allowAssets.creditEnable;
                JSONObject renewalExtra = new JSONObject();
                JSONObject extraInfo = new JSONObject();
                // A JSONException, such as from an attach string that is not JSON, is caught. Keys
                // already put stay and later ones are skipped, so extraInfo then holds the two
                // sub-user keys but no speakerID.
                try {
                    renewalExtra.put("renewProductCode", preOrderResponse.renewProductCode);
                    renewalExtra.put("signPartnerOrder", preOrderResponse.signPartnerOrder);
                    renewalExtra.put("thirdPartId", preOrderResponse.thirdPartId);
                    extraInfo.put("autoRenewSubUserId", preOrderResponse.subUserId);
                    extraInfo.put("autoRenewSubUserName", preOrderResponse.subUserName);
                    if (!TextUtils.isEmpty(preOrderResponse.attach)) {
                        JSONObject attachJson = new JSONObject(preOrderResponse.attach);
                        if (attachJson.has("msgId")) {
                            extraInfo.put("speakerID", attachJson.get("msgId"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payParameters.renewalExtra = renewalExtra.toString();
                payParameters.extraInfo = extraInfo.toString();
                // These request values overwrite response fields set above, so the country code
                // and currency name come from the caller, not the reply.
                payParameters.mCountryCode = preOrderParameters.mCountryCode;
                payParameters.mToken = preOrderParameters.mToken;
                payParameters.mCurrencyName = preOrderParameters.mCurrencyName;
                payParameters.mChannelId = preOrderParameters.mChannelId;
                payParameters.mAutoOrderChannel = preOrderParameters.mAutoOrderChannel;
                payParameters.acrossScreen = preOrderParameters.acrossScreen;
                payParameters.mCount = preOrderParameters.mCount;
                // The rest of the chain runs with the new PayParameters, and the dismiss message
                // goes out only after those steps return.
                preOrderChain.handle(context, payParameters, resource, preOrderChain);
                handler.sendEmptyMessage(1);
            }
        }

        QueryPreOrderRequest queryPreOrderRequest = new QueryPreOrderRequest();
        queryPreOrderRequest.prePayToken = preOrderParameters.prePayToken;
        queryPreOrderRequest.sign = ((JsonUtils) null).sign(RequestParams.toSignContent(queryPreOrderRequest) + "");

        // Serialized after sign is set, so the JSON carries both the token and the signature.
        String requestJson = new Gson().toJson(queryPreOrderRequest);
        // Bound to the main looper so dialog calls run on the UI thread.
        if (handler == null) {
            handler = new LoadingDialogHandler(this, Looper.getMainLooper(), context);
        }
        handler.sendEmptyMessage(0);
        String mCountryCode = preOrderParameters.mCountryCode;
        String mRequestUrl = (mCountryCode.equalsIgnoreCase("") ? androidx.core.content.res.c.e("")
                : mCountryCode.equalsIgnoreCase("") ? androidx.core.content.res.c.e("") : androidx.core.content.res.c.e(""))
                .concat("/api/pay-flow/v400/query-prepay-info");

        QueryCallback callback = new QueryCallback();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Every request gets a 10 s connect timeout, 30 s read and write timeouts, and the
        // statistics and security interceptors.
        builder.connectTimeout(10L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit).
                addInterceptor(new StatisticsInterceptor(context)).addInterceptor(new SecurityRequestInterceptor());
        String assertPanic = com.heytap.okhttp.extension.util.e.a("persist.sys.assert.panic");
        String assertEnable = com.heytap.okhttp.extension.util.e.a("persist.sys.assert.enable");
        // The debug interceptor is added only when either looked-up value equals "true", ignoring
        // case.
        if (assertPanic.equalsIgnoreCase("true") || assertEnable.equalsIgnoreCase("true")) {
            builder.addInterceptor(new DebugInterceptor());
        }
        OkHttpClient okHttpClient = builder.build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);

        StatisticHelper.log("mRequestUrl：" + mRequestUrl);
        Call newCall = okHttpClient.newCall(new Request.Builder().url(mRequestUrl).post(requestBody).build());
        // Network I/O stays off the calling thread, but the join below makes handle wait until
        // parseResponse and its callback have finished.
        Thread thread = new Thread(() -> parseResponse(this, newCall, callback));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting is reported as a failure.
            callback.onFailure();
        }
    }

    /**
     * Executes the call synchronously and reports through the callback: an empty body, a false
     * success flag or any exception ends in onFailure. The try also wraps onSuccess, so an
     * exception thrown by later chain steps ends in onFailure too.
     */
    public static void parseResponse(PreOrderQueryHandler preOrderQueryHandler, Call call, PreOrderCallback preOrderCallback) {
        try {
            String responseStr = call.execute().body().string();
            StatisticHelper.log("responseStr：" + responseStr);
            if (TextUtils.isEmpty(responseStr)) {
                new Exception("Response is empty");
                preOrderCallback.onFailure();
                return;
            }
            // The TypeToken subclass keeps the generic type, so Gson fills data as a
            // PreOrderResponse.
            SuccessResponse<PreOrderResponse> successResponse = (SuccessResponse) new Gson().fromJson(responseStr, new SuccessPreOrderResponseType().getType());
            if (successResponse.success) {
                PreOrderResponse data = successResponse.data;
                preOrderCallback.onSuccess(data);
            } else {
                new Exception("");
                preOrderCallback.onFailure();
            }
        } catch (Exception e) {
            preOrderCallback.onFailure();
        }
    }

    /**
     * Result hooks for the query; QueryCallback in handle implements them.
     */
    public interface PreOrderCallback {
        void onFailure();
        void onSuccess(PreOrderResponse preOrderResponse);
    }
}
