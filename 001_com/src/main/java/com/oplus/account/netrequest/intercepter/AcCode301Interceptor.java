/*
 * OkHttp interceptor that reacts to a 301 code inside the JSON envelope of an HTTP 200 reply. It
 * proceeds with the request and parses the reply as a CommonResponse whose error payload is a
 * CountryInfo. When the envelope code is 301 and the payload has a country code and a non-empty
 * domain map, it stores them in HostUrlConfigManager under a scheme-and-host key and sends the
 * same request once more, returning that second response. Every other outcome returns the first
 * response unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.oplus.account.netrequest.bean.CommonResponse;
import com.oplus.account.netrequest.bean.CountryInfo;
import com.oplus.account.netrequest.mgr.HostUrlConfigManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class AcCode301Interceptor extends AcBaseInterceptor {
    public Context context;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        if (isIgnoreIntercept(request)) {
            Log.i("AcIntercept.Code301", "ignore intercept!");
            return realChain.proceed(request);
        }
        Response response = realChain.proceed(request);
        String prefix = "response or error, errorData null return response! ";
        // Only an HTTP 200 is expected to carry the envelope; any other status is passed back
        // without parsing.
        if (200 != response.code()) {
            Log.i("AcIntercept.Code301", "response null or code: " + response.code() + " return response!");
            return response;
        }
        Type type = new TypeToken<CommonResponse<Object, CountryInfo>>() {}.getType();
        CommonResponse commonResponse = null;
        try {
            // A parse failure only logs, leaving commonResponse null, which falls through to
            // returning the first response.
            commonResponse = preParseResponse(response, type);
        } catch (Exception e) {
            Log.i("AcIntercept.Code301", "parse CommonResponse in 301 error:" + e.getMessage());
        }
        if (commonResponse != null && commonResponse.error != null && commonResponse.error.errorData != null && 301 == commonResponse.code) {
            CountryInfo countryInfo = (CountryInfo) commonResponse.error.errorData;
            Map<String, String> domainConfigMap = countryInfo.countryDomainMapping;
            if (domainConfigMap != null && !domainConfigMap.isEmpty()) {
                if (TextUtils.isEmpty(countryInfo.countryCode)) {
                    Log.i("AcIntercept.Code301", "errorData301 empty return response!");
                    return response;
                }
                // Scheme and host are joined with no separator, the same key HostConfigInterceptor
                // uses for its config map.
                String originUrl = request.url().scheme() + request.url().host();
                Log.i("AcIntercept.Code301", "redirect request go to update url by originUrl:" + originUrl);
                HostUrlConfigManager.HostUrlConfigHolder.INSTANCE.updateHostConfig(this.context, originUrl, countryInfo.countryCode, domainConfigMap);
                // The same Request object is proceeded a second time after the config update, and
                // only this second response is returned.
                return realChain.proceed(request);
            }
            Log.i("AcIntercept.Code301", "domainConfigMap null or empty return response!");
            return response;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(commonResponse != null ? Integer.valueOf(commonResponse.code) : "");
        String message = sb.toString();
        Log.i("AcIntercept.Code301", message);
        return response;
    }
}
