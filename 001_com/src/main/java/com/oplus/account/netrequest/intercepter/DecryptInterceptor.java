/*
 * Leaves requests as they are and, when the request carries AcNeedEncrypt, replaces the response
 * body with the AES-CTR decryption of the Base64 text that came back. The AES key and IV are the
 * AesUtil constants. EncryptInterceptor RSA-wraps the same constants into POST bodies. Ignored or
 * debug-skipped requests, and status codes 233 and 222, keep the original response.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;
import android.util.Base64;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.utils.AesUtil;

import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.account.base.log.AcLogUtil;
import okhttp3.a0;
import okhttp3.b0;
import okhttp3.r;
import okhttp3.s;
import okhttp3.u;
import okhttp3.z;

/**
 * 描述：解密拦截器
 */
public final class DecryptInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Decrypt";

    /**
     * Built once in the constructor from the JSON/UTF-8 content-type string and attached to every
     * rewritten body.
     */
    public final s jsonMediaType;

    public DecryptInterceptor() {
        Pattern mediaTypePattern = s.d;
        jsonMediaType = s.a.b("application/json; charset=UTF-8");
    }

    public static final byte[] aesKey = AesUtil.KEY;
    public static final byte[] aesIv = AesUtil.IV;

    @Override
    public z intercept(r.a chain) {
        okhttp3.internal.http.g realChain = (okhttp3.internal.http.g) chain;
        u originRequest = realChain.e;

        if (isIgnoreIntercept(originRequest)) {
            AcLogUtil.i(TAG, "ignore intercept!");
            return realChain.a(originRequest);
        }

        // The response is obtained first, so every later check only decides whether to rewrite it,
        // not whether the chain is called.
        z originResponse = realChain.a(originRequest);

        AcNeedEncrypt needEncrypt = com.airbnb.lottie.parser.d.b(originRequest, AcNeedEncrypt.class);
        if (needEncrypt == null) {
            AcLogUtil.i(TAG, "ignore intercept! AcNeedEncrypt null");
            return originResponse;
        }

        if (isDebugSkipInterceptor(originRequest)) {
            AcLogUtil.i(TAG, "ignore intercept! debug skip");
            return originResponse;
        }

        // Statuses 233 and, below, 222 leave the body untouched; any other status, including error
        // codes, goes through decryption.
        if (233 == originResponse.a()) {
            AcLogUtil.i(TAG, "not intercept!, response http code is: " + originResponse.d);
            return originResponse;
        }

        if (222 != originResponse.a()) {
            // The whole body is read as one string and decoded as Base64 with no line breaks.
            String bodyStrEncrypted = originResponse.g.F();

            byte[] key = aesKey;
            byte[] iv = aesIv;
            String decryptedBody;
            try {
                byte[] encryptedBytes = Base64.decode(bodyStrEncrypted, Base64.NO_WRAP);
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                // CTR mode with no padding gives plaintext as long as the ciphertext, e.g. 48
                // decoded bytes yield 48 bytes, read as text in AesUtil.CHARSET.
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
                byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
                decryptedBody = new String(decryptedBytes, AesUtil.CHARSET);
            } catch (Exception e) {
                AcLogUtil.e("AcIntercept.Aes", "decrypt base64Data:" + bodyStrEncrypted);
                AcLogUtil.e("AcIntercept.Aes", "decrypt Exception:" + e.getMessage());
                e.printStackTrace();
                // A Base64 or cipher failure is logged with the raw input and leaves an empty
                // string instead of throwing, so the caller gets an empty JSON body.
                decryptedBody = "";
            }

            if (TextUtils.isEmpty(decryptedBody)) {
                AcLogUtil.e(TAG, "intercept decryptedBody is empty");
            }

            b0 responseBody = a0.o(this.jsonMediaType, decryptedBody);

            // Only the body field g of the builder from originResponse.j() is replaced before the
            // new response is built.
            z.a newResponse = originResponse.j();

            newResponse.g = responseBody;

            return newResponse.a();
        }
        return originResponse;
    }

}
