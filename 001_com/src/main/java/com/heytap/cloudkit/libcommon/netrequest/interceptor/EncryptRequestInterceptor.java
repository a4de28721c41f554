/*
 * Encrypts requests for Retrofit calls marked with CloudNeedEncrypt and leaves unmarked calls
 * untouched. A GET call is rebuilt as a bodiless GET. A POST call with a body gets a fresh random
 * AES key and IV. Its body is replaced by the RSA-wrapped key, the RSA-wrapped IV and the AES/CTR
 * ciphertext, joined by dots. The key and IV are attached to the request as a byte[][] tag, which
 * DecryptResponseInterceptor reads to decrypt the matching response, so the {key, IV} order must
 * stay the same in both classes.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;
import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils;
import com.heytap.cloudkit.libcommon.utils.CryptoConstants;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okio.Buffer;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 数据加密的拦截器
 * 1、对于GET请求，以无请求体的GET方式重新构建请求
 * 2、对于POST请求，将请求体加密后替换
 */
public final class EncryptRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        // 原请求
        Request originRequest = realChain.request();

        CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtil.findAnnotation(originRequest, CloudNeedEncrypt.class);
        if (cloudNeedEncrypt == null) {  // 如果该请求不需要加密，则调用原请求
            return realChain.proceed(originRequest);
        }

        Annotation annotation;
        // GET is checked first, so a method annotated with both GET and POST takes the GET branch.
        if (CloudInterceptorUtil.findAnnotation(originRequest, GET.class) != null) {
            annotation = CloudInterceptorUtil.findAnnotation(originRequest, GET.class);
        } else {
            annotation = CloudInterceptorUtil.findAnnotation(originRequest, POST.class);
        }
        // A marked call that is neither GET nor POST, for example PUT, is sent as it is.
        if (annotation == null) {
            return realChain.proceed(originRequest);
        }
        if (annotation instanceof GET) {  // 以无请求体的GET方式重新构建请求
            Request.Builder builder = originRequest.newBuilder();
            // OkHttp refuses a body on GET, so the method is reset with null; the URL and headers
            // are kept.
            builder.method("GET", null);
            Request newOriginalRequest = builder.build();
            return realChain.proceed(newOriginalRequest);
        } else if (annotation instanceof POST && originRequest.body() != null) {
            RequestBody requestBody = originRequest.body();
            // The lengths copy those of the static key and IV so the random pair has the sizes AES
            // expects; a new pair is drawn for every request.
            SecureRandom secureRandom = new SecureRandom();
            byte[] aesKey = new byte[CryptoConstants.AES_KEY.length];
            secureRandom.nextBytes(aesKey);
            byte[] aesIv = new byte[CryptoConstants.AES_IV.length];
            secureRandom.nextBytes(aesIv);
            RequestBody newBody = createBodyEncryptedBase64(requestBody, aesKey, aesIv);
            Request.Builder builder = originRequest.newBuilder();
            builder.post(newBody);
            // The answer comes encrypted with this request's key and IV; the tag hands them to the
            // decrypting interceptor.
            builder.tag(byte[][].class, new byte[][] {aesKey, aesIv});
            Request newOriginalRequest = builder.build();
            return realChain.proceed(newOriginalRequest);
        } else {
            return realChain.proceed(originRequest);
        }
    }

    /**
     * 请求体格式：RSA加密的AES密钥.RSA加密的AES向量.AES加密的原请求体（均为Base64）
     */
    private static RequestBody createBodyEncryptedBase64(RequestBody requestBody, byte[] aesKey, byte[] aesIv) {
        // The new body is always sent as UTF-8 JSON, whatever the content type of the original
        // body.
        MediaType mediaType = MediaType.get("application/json; charset=UTF-8");
        String encryptedBody;
        try {
            // The original body is written into an okio Buffer and read back as a UTF-8 string
            // before encryption.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String originBody = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            // 十六进制的公钥字符串转为字节数组
            String publicKeyHex = CloudRsaUtils.getRsaPublicKey();
            byte[] publicKeyBytes;
            if (TextUtils.isEmpty(publicKeyHex)) {
                publicKeyBytes = null;
            } else {
                // Each pair of hex characters becomes one byte. For "3F", the index 3 shifted left
                // by 4 is 48, and OR with 15 gives 0x3F (63). Upper-casing lets lowercase hex
                // match the table. With an odd length, the last character is ignored.
                String upperHex = publicKeyHex.toUpperCase();
                int length = upperHex.length() / 2;
                char[] hexChars = upperHex.toCharArray();
                publicKeyBytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    int pos = i * 2;
                    publicKeyBytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4
                            | (byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
                }
            }
            // The decoded bytes must be a DER X.509 SubjectPublicKeyInfo. A null array from an
            // empty key string throws here, and the outer catch handles it.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // Key and IV are wrapped in separate OAEP ciphers built from the same public key
            // bytes.
            Cipher keyCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
            keyCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            String encryptedKey = Base64.encodeToString(keyCipher.doFinal(aesKey), Base64.NO_WRAP);
            X509EncodedKeySpec ivKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey ivPublicKey = KeyFactory.getInstance("RSA").generatePublic(ivKeySpec);
            Cipher ivCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
            ivCipher.init(Cipher.ENCRYPT_MODE, ivPublicKey);
            String encryptedIv = Base64.encodeToString(ivCipher.doFinal(aesIv), Base64.NO_WRAP);
            String encryptedData;
            // An AES failure is caught here, separately from the RSA steps, so the key and IV
            // parts are still produced.
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
                Cipher aesCipher = Cipher.getInstance("AES/CTR/NoPadding");
                aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(aesIv));
                // NO_WRAP keeps the Base64 on one line, and CTR makes the ciphertext exactly as
                // long as the UTF-8 plaintext.
                encryptedData = Base64.encodeToString(aesCipher.doFinal(originBody.getBytes(CryptoConstants.UTF8_CHARSET)),
                        Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                encryptedData = null;
            }
            // The Base64 alphabet has no '.', so the receiver can split on dots into exactly three
            // parts: key, IV and data.
            encryptedBody = encryptedKey + "." + encryptedIv + "." + encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in reading the body, parsing the public key or RSA wrapping sends an
            // empty body rather than aborting the request.
            encryptedBody = "";
        }
        return RequestBody.create(mediaType, encryptedBody);
    }
}
