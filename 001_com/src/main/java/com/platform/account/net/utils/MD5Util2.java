/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and returns the digest as lowercase
 * hexadecimal; null input gives null.
 */
package com.platform.account.net.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

import com.platform.account.net.log.CloudLogger;

/**
 * md5工具类
 */
public final class MD5Util2 {


    /**
     * 获得一个字符串的MD5值
     *
     * @param content 字符串内容
     * @return 字符串的MD5值
     */
    public static String md5(String content) {
        if (content == null) {
            CloudLogger.logError("MD5Util", "");
            return null;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            byte[] digests = instance.digest(content.getBytes("UTF-8"));

            if (digests != null && digests.length > 0) {
                // okio writes each byte as two lowercase hex digits, so an n-byte digest gives 2n
                // characters.
                return ByteString.of(digests).hex();
            }
            return null;
        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions are rethrown as AssertionError, an Error that callers' catch
            // (Exception) blocks do not catch.
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

}
