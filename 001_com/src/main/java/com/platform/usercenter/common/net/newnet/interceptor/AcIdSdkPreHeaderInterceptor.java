/*
 * Adds identifying headers to each outgoing OkHttp request: the host app's package name and
 * version name, both read through the Context given at construction, plus a fixed SDK version and
 * SDK type. The original request is copied through newBuilder, the headers are added to the copy,
 * and the rebuilt request is passed on down the chain.
 */
package com.platform.usercenter.common.net.newnet.interceptor;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.account.netrequest.intercepter.AcBaseInterceptor;
import com.platform.usercenter.common.util.AcApkInfoHelper;
import com.platform.usercenter.common.util.AcLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Keep
public class AcIdSdkPreHeaderInterceptor extends AcBaseInterceptor {

    private Context mContext;
    private static final String TAG = "AcIntercept._AcIdSdkPreHeaderInterceptor";
    private static final String HEADER_BIZ_PACKAGE = "X-Biz-Package";
    private static final String HEADER_BIZ_VERSION = "X-Biz-Version";
    public static final String HEADER_BIZ_APPID = "";
    public static final String HEADER_BIZ_APPKEY = "X-Biz-AppKey";


    public AcIdSdkPreHeaderInterceptor(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // addHeader keeps any same-named header already on the request, so a header can appear
        // twice.
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // A failure while reading app info is logged and does not stop the call. Headers added
        // before the failure stay on the request, and later ones are dropped.
        try {
            // Concatenating with an empty string turns a null into the text "null", so addHeader
            // never receives a null value.
            requestBuilder.addHeader(HEADER_BIZ_PACKAGE, "" + mContext.getPackageName());
            requestBuilder.addHeader(HEADER_BIZ_VERSION, "" + AcApkInfoHelper.getVersionName(mContext, mContext.getPackageName()));
            requestBuilder.addHeader("X-SDK-VERSION", "1.3.0");
            requestBuilder.addHeader("X-SDK-TYPE", "ID_SDK");
        } catch (Exception e) {
            AcLogUtil.e(TAG, "intercept exception e = " + e);
        }
        return chain.proceed(requestBuilder.build());
    }

}
