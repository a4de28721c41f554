/*
 * Handles responses with HTTP status 222, whose body holds a Base64 public key. The key bytes are
 * turned into a lowercase hex string and stored through RsaPublicKeyManager with mContext. The
 * original request is then sent once more, and that second response is returned. Any other status,
 * a null body, or a key that decodes to no bytes returns the first response as it is.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

import android.util.Log;
import com.oplus.account.netrequest.utils.RsaPublicKeyManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * This is interceptor only to process response that server return
 * a rsa public key (HTTP code 222); the key is stored and the request is sent again.
 *
 */
public final class PubKeyResponseInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Code222";
    private static final int INTERCEPT_CODE = 222;

    /**
     * Must be set before intercept meets a 222 response, because it is handed to the key store.
     */
    public Context mContext;

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        RealInterceptorChain acRealInterceptorChain = (RealInterceptorChain) chain;
        Request acRequest = acRealInterceptorChain.request();
        if (isIgnoreIntercept(acRequest)) {
            Log.d(TAG, "ignore intercept!");
            return acRealInterceptorChain.proceed(acRequest);
        }

        Response response = acRealInterceptorChain.proceed(acRequest);
        if (INTERCEPT_CODE != response.code()) {
            Log.d(TAG, "not intercept!, response http code is: " + response.code());
            return response;
        }

        ResponseBody body = response.body();
        if (body == null) {
            Log.d(TAG, "Server Code 222 but body null return.");
            return response;
        } else {
            // the body is the base64 key; store it hex encoded
            byte[] bt = Base64.decode(body.string(), Base64.NO_WRAP);
            StringBuilder sb = new StringBuilder("");
            // Each byte is masked to 0..255 and written as two hex digits, with a 0 added in front
            // of a single digit. Byte -1 gives ff; byte 10 gives a, which becomes 0a.
            for (int i = 0; i < bt.length; i++) {
                String code = Integer.toHexString(0xFF & bt[i]);
                if (code.length() == 1) {
                    sb.append(0);
                }
                sb.append(code);
            }
            String token = sb.toString();
            // Empty only when the Base64 body decoded to zero bytes.
            if (TextUtils.isEmpty(token)) {
                Log.d(TAG, "decode key failed then return");
                return response;
            }
            RsaPublicKeyManager.setNetRequestRsaPublicKey(mContext, token);
        }

        //send the original request again now that the key is stored.
        Request request = acRequest.newBuilder().build();

        Log.d(TAG, "Server Code 222 create newRequest proceed request.");
        return acRealInterceptorChain.proceed(request);
    }
}
