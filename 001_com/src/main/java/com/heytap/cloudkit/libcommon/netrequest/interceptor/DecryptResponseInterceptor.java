/*
 * Turns the Base64 body of a successful response to a request marked with CloudNeedEncrypt back
 * into plain JSON by AES/CTR decryption, and passes every other response through. The rest of the
 * chain runs first, and only then is the request checked for the annotation. If
 * EncryptRequestInterceptor tagged the request with a byte[][] holding a key and IV, those decrypt
 * the body; otherwise the static pair from CryptoConstants is used. When decryption fails or gives
 * an empty string, the interceptor logs and returns originResponse.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;
import com.heytap.cloudkit.libcommon.utils.CryptoConstants;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 响应解密拦截器
 * 1、将服务器返回的Base64格式的数据进行AES解密
 */
public final class DecryptResponseInterceptor implements Interceptor {

    /**
     * Set once in the constructor and used as the content type of every rebuilt body.
     */
    public final MediaType mediaType;
    /**
     * Fallback key and IV, used only when the request carries no byte[][] tag.
     */
    public static final byte[] aesKey = CryptoConstants.AES_KEY;
    public static final byte[] aesIv = CryptoConstants.AES_IV;

    public DecryptResponseInterceptor() {
        mediaType = MediaType.get("application/json; charset=UTF-8");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        // 原请求
        Request originRequest = realChain.request();
        // 原始回答
        Response originResponse = realChain.proceed(originRequest);
        // The network call has already happened, so the annotation only decides whether the answer
        // is rewritten, not whether it is fetched.
        CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtil.findAnnotation(originRequest, CloudNeedEncrypt.class);
        if (cloudNeedEncrypt == null) { // 如果该请求不需要加密，则调用原请求
            return originResponse;
        }

        // isSuccessful() is true for any code from 200 to 299, so without this early return a 222
        // answer would go on to be decrypted.
        if (222 == originResponse.code()) {
            // 返回码为222时不解密，直接返回原始回答
            return originResponse;
        }
        if (originResponse.isSuccessful()) {
            ResponseBody responseBody = originResponse.body();
            if (responseBody != null) {
                // string() reads the whole body at once, so the Base64 text must fit in memory.
                String base64Data = responseBody.string();
                // An encrypted request carries the key and IV it was sent with.
                byte[][] requestKey = originRequest.tag(byte[][].class);
                // Index 0 is the key and index 1 the IV, the order in which
                // EncryptRequestInterceptor builds the tag.
                String decryptedBody = requestKey == null ? createBodyDecryptedBase64(base64Data, aesKey, aesIv)
                        : createBodyDecryptedBase64(base64Data, requestKey[0], requestKey[1]);
                // isEmpty is true for null as well, which createBodyDecryptedBase64 returns on any
                // exception.
                if (TextUtils.isEmpty(decryptedBody)) {
                    CloudLog.error("Interceptor.RespDecrypt", "intercept decryptedBody is empty");
                    return originResponse;
                }
                // newBuilder keeps the code and headers of the original response; only the body is
                // swapped for the decrypted JSON.
                ResponseBody requestBody = ResponseBody.create(mediaType, decryptedBody);
                Response.Builder newBuilder = originResponse.newBuilder();
                newBuilder.body(requestBody);
                Response response = newBuilder.build();
                return response;
            }
        }
        // Reached both for non-2xx responses and for a 2xx response with no body.
        CloudLog.error("Interceptor.RespDecrypt", "response body is null");
        return originResponse;
    }

    /**
     * Decodes the Base64 text with NO_WRAP and decrypts it with AES/CTR/NoPadding. Any exception,
     * such as bad Base64 or a key length AES rejects, is logged and turned into null.
     */
    private static String createBodyDecryptedBase64(String base64Data, byte[] aesKey, byte[] aesIv) {
        String decryptedBody;
        try {
            byte[] encryptedBytes = Base64.decode(base64Data, Base64.NO_WRAP);
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(aesIv));
            // CTR works as a stream cipher, so the plaintext is exactly as long as the ciphertext:
            // 48 decoded bytes give 48 bytes of UTF-8 text.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decryptedBody = new String(decryptedBytes, CryptoConstants.UTF8_CHARSET);
        } catch (Exception e) {
            CloudLog.error("CloudAesUtils", "decrypt base64Data:" + base64Data);
            e.printStackTrace();
            CloudLog.error("CloudAesUtils", new StringBuilder("decrypt Exception:").append(e.getMessage()).toString());
            decryptedBody = null;
        }
        return decryptedBody;
    }
}
