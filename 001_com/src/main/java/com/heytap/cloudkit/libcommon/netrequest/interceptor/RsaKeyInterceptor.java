/*
 * Handles HTTP status 222, whose body carries a new RSA public key in Base64. The key is decoded,
 * stored as lowercase hex in cross-process preferences under cloudkit_key_rsa_public_k, and
 * CloudRsaUtils.keyLoaded is cleared. The same request is then sent once more, while any other
 * status is returned as is.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 拦截器-处理222码
 * 异常时候的加密传输,需要解密得到rsa 的public key
 */
public final class RsaKeyInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain chanin = (RealInterceptorChain) chain;
        Request request = chanin.request();
        // The request is sent first; only the response decides whether this interceptor acts.
        Response response = chanin.proceed(request);
        if (222 != response.code()) {
            CloudLog.info("Interceptor.Code222", "not intercept");
            return response;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            CloudLog.info("Interceptor.Code222", "Server Code 222 but body null return.");
            return response;
        }
        // string() reads the whole body into memory and consumes it.
        String k = responseBody.string();
        byte[] decodedKey = Base64.decode(k, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder("");
        // Each byte becomes two lowercase hex digits, with a leading 0 for small values: bytes
        // 0x0A and 0xFF give "0aff".
        for (int i = 0; i < decodedKey.length; i++) {
            String hex = Integer.toHexString(decodedKey[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        String pubRsaKey = sb.toString();
        //解析不为空则需要在这重新设置一次
        if (!TextUtils.isEmpty(pubRsaKey)) {
            // Locking on CloudRsaUtils.class serializes the store and the flag reset with any
            // other code that locks the same class.
            synchronized (CloudRsaUtils.class) {
                if (!TextUtils.isEmpty(pubRsaKey)) {
                    CloudLog.info("Interceptor.CloudRsaUtils", "setNetRequestRsaPublicKey success:" + Thread.currentThread());
                    CloudAcrossProcSpMgr.putString("cloudkit_key_rsa_public_k", pubRsaKey);
                    CloudRsaUtils.keyLoaded = false;
                }
            }
        } else {
            CloudLog.info("Interceptor.Code222", "decode key failed then return");
            return response;
        }
        // 必须要重新生成一个新的请求(http-clicent)
        CloudLog.info("Interceptor.Code222", "Server Code 222 create newRequest proceed request.");
        // The retry runs through the rest of the chain again; a 222 on the retry is returned
        // without another retry.
        return chanin.proceed(request.newBuilder().build());
    }
}
