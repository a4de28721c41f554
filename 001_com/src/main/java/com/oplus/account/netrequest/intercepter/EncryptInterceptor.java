/*
 * For POST requests carrying AcNeedEncrypt, replaces the body with three dot-joined parts. The
 * first two are the AES key and the AES IV, each RSA-OAEP encrypted with the public key from
 * PublicKeyUtil and Base64-encoded. The third is the AES encryption of the original body text. GET
 * requests are rebuilt with method GET and no body; ignored, unannotated, debug-skipped or
 * bodiless requests go on unchanged. The AES key and IV are the same AesUtil constants
 * DecryptInterceptor uses on responses.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.utils.AesUtil;
import com.oplus.account.netrequest.utils.PublicKeyUtil;

import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import app.account.base.log.AcLogUtil;
import okhttp3.r;
import okhttp3.s;
import okhttp3.u;
import okhttp3.y;
import okhttp3.z;

import okio.Buffer;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 描述：加密拦截器
 */
public final class EncryptInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Encrypt";

    /**
     * Public and assigned from outside this class; its only use is the public-key lookup, so it
     * has to be set before a POST is handled.
     */
    public Context appContext;

    @Override
    public z intercept(r.a chain) {
        okhttp3.internal.http.g realChain = (okhttp3.internal.http.g) chain;
        u originRequest = realChain.e;

        //========检查是否需要忽略.
        if (isIgnoreIntercept(originRequest)) {
            AcLogUtil.i(TAG, "ignore intercept!");
            return realChain.a(originRequest);
        }

        //========检查获取注解
        AcNeedEncrypt needEncrypt = com.airbnb.lottie.parser.d.b(originRequest, AcNeedEncrypt.class);
        if (needEncrypt == null) {
            AcLogUtil.i(TAG, "ignore intercept! AcNeedEncrypt null");
            return realChain.a(originRequest);
        }

        //========检查是否需要加密.

        Annotation httpMethodAnno = com.airbnb.lottie.parser.d.b(originRequest, GET.class) != null ?
                com.airbnb.lottie.parser.d.b(originRequest, GET.class) : com.airbnb.lottie.parser.d.b(originRequest, POST.class);
        if (httpMethodAnno == null) {
            AcLogUtil.i(TAG, "ignore intercept! httpMethodAnno null");
            return realChain.a(originRequest);
        }

        if (isDebugSkipInterceptor(originRequest)) {
            AcLogUtil.i(TAG, "ignore intercept! debug skip");
            return realChain.a(originRequest);
        }
        //Get请求不加密，不注入RSA密钥.
        if (httpMethodAnno instanceof GET) {
            AcLogUtil.i(TAG, "ignore intercept! Get Method Request");
            u.a originRequestBuilder = originRequest.c();
            // The rebuilt GET request carries no body.
            originRequestBuilder.e("GET", null);
            return realChain.a(originRequestBuilder.b());
        }


        // Post请求时body不能为空.
        AcLogUtil.i(TAG, "Post Method Request prepare to encrypt body:" + originRequest.d);
        // Only POST can reach here, so in practice this guard fires when the original body d is
        // null.
        if (!(httpMethodAnno instanceof POST) || originRequest.d == null) {
            return realChain.a(originRequest);
        }

        AcLogUtil.i(TAG, "begin encrypt........");
        // 开始加密.
        final y oldRequestBody = originRequest.d;
        Pattern mediaTypePattern = s.d;
        s mediaType = s.a.b("application/json; charset=UTF-8");

        AcLogUtil.i(TAG, "generateEncryptV1Body begin!!!!");
        byte[] aesKey = AesUtil.KEY;
        byte[] aesIv = AesUtil.IV;
        String newBody;
        try {
            Buffer buffer = new Buffer();
            // The body is written into an okio Buffer and read back as UTF-8 text to feed the AES
            // step.
            oldRequestBody.writeTo(buffer);
            String bodyContent = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            AcLogUtil.i(TAG, "read body content length:" + bodyContent.length());
            String publicKeyHex = PublicKeyUtil.getPublicKeyHex(appContext);
            byte[] publicKeyBytes = null;
            if (!TextUtils.isEmpty(publicKeyHex)) {
                // hex string -> bytes
                String upperHex = publicKeyHex.toUpperCase();
                int byteCount = upperHex.length() / 2;
                char[] hexChars = upperHex.toCharArray();
                publicKeyBytes = new byte[byteCount];
                for (int i = 0; i < byteCount; i++) {
                    int pos = i * 2;
                    int high = (byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4;
                    publicKeyBytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]) | high);
                }
            }
            // An empty key string leaves publicKeyBytes null, so building the spec throws and the
            // catch below sends an empty body.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // Key and IV are wrapped in two separate OAEP operations, each with its own key object
            // built from the same bytes, so each part decrypts on its own.
            Cipher keyCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
            keyCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            String encryptedKey = Base64.encodeToString(keyCipher.doFinal(aesKey), Base64.NO_WRAP);
            X509EncodedKeySpec ivKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey ivPublicKey = KeyFactory.getInstance("RSA").generatePublic(ivKeySpec);
            Cipher ivCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
            ivCipher.init(Cipher.ENCRYPT_MODE, ivPublicKey);
            // Layout is RSA(key).RSA(iv).AES(body); the first two parts are Base64 without wraps,
            // and the third's format comes from AesUtil.encrypt.
            newBody = encryptedKey + "." + Base64.encodeToString(ivCipher.doFinal(aesIv), Base64.NO_WRAP) + "."
                    + AesUtil.encrypt(bodyContent, aesKey, aesIv);
            AcLogUtil.i(TAG, "Encrypt result is:" + newBody);
        } catch (Exception e) {
            AcLogUtil.i(TAG, "generateEncryptV1Body error\uff1a" + e.getMessage());
            e.printStackTrace();
            // Any failure, from reading the body to the RSA setup, is logged and sends an empty
            // body rather than the plaintext.
            newBody = "";
        }

        y newRequestBody = y.create(mediaType, newBody);
        u.a newRequestBuilder = originRequest.c();

        // Only the body is replaced through f; the request is then rebuilt and handed to
        // realChain.a.
        newRequestBuilder.f(newRequestBody);

        return realChain.a(newRequestBuilder.b());
    }

}
