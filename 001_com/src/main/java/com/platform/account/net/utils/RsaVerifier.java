/*
 * Checks an RSA signature over a string. It builds a public key from an embedded Base64 X.509 key
 * string, runs Signature verification over the UTF-8 bytes of the data, and compares the result
 * with the Base64-decoded signature.
 */
package com.platform.account.net.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import com.platform.account.net.log.CloudLogger;

/**
 * RSA验证
 */
public final class RsaVerifier {

    /**
     * 验证签名
     *
     * @param data      参数
     * @param signature 签名
     * @return 验证成功
     */
    public static boolean verifySignature(String data,
                                          String signature) {
        // Every failure, including a malformed key or signature, an unknown algorithm or null
        // data, is logged and reported as false, so callers cannot tell an error from a mismatch.
        try {
            String encodedPublicKeyStr = "";
            // 得到publicKey对象
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] decodePublicKey = Base64.decode(
                    encodedPublicKeyStr, Base64.NO_WRAP);
            PublicKey key = keyFactory
                    .generatePublic(new X509EncodedKeySpec(decodePublicKey));

            String algorithm = "";

            Signature sign = Signature.getInstance(algorithm);
            sign.initVerify(key);
            sign.update(data.getBytes(StandardCharsets.UTF_8));

            byte[] decodeSignature = Base64.decode(signature,
                    Base64.NO_WRAP);
            // verify returns false for a well-formed signature that does not match. It throws for
            // one that cannot be parsed, and the catch turns that into false too.
            boolean verifyStatus = sign.verify(decodeSignature);

            return verifyStatus;
        } catch (Exception ex) {
            CloudLogger.logError("RsaCoder",
                    ex.toString());
            return false;
        }
    }

}
