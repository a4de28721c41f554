/*
 * Computes MD5 digests of strings, byte arrays and files, rendered as lowercase hex by
 * toHexString. Strings are encoded as UTF-8 first. Files are streamed in 8192-byte blocks, so a
 * large file never has to fit in memory. Failures are logged and give an empty string instead of
 * an exception.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils2 {

    /**
     * 计算字符串MD5
     */
    public static String md5OfString(String pathName) {
        // Null or empty text returns "" rather than the digest of zero bytes.
        if (TextUtils.isEmpty(pathName)) {
            return "";
        }
        return md5OfBytes(pathName.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 计算字节数组MD5
     */
    public static String md5OfBytes(byte[] value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null array makes update throw NullPointerException, which this method does not
            // catch.
            md5.update(value);
            byte[] b = md5.digest();
            // The 16 digest bytes become 32 hex characters.
            return toHexString(b);
        } catch (NoSuchAlgorithmException e) {
            CloudLog.error("MD5Utils", "calcMd5 fail, " + e.getMessage());
            return "";
        }
    }

    public static String toHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            // Java bytes are signed, so adding 256 maps, for example, -1 to 255, which prints as
            // "ff".
            int v = b[i];
            if (v < 0) {
                v += 256;
            }
            // Pads single-digit values so each byte takes exactly two characters: 10 prints as
            // "0a", not "a".
            if (v < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

    /**
     * 获取大文件MD5
     */
    public static String md5OfFile(File file) {
        MessageDigest dataDigest = null;
        // A missing file makes FileInputStream throw FileNotFoundException, an IOException, so
        // that case also returns "". Try-with-resources closes the stream on every path. A null
        // file throws NullPointerException, which is not caught.
        try (InputStream stream = new FileInputStream(file)) {
            dataDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = stream.read(buffer, 0, 8192);
            // read returns -1 at end of file, which ends the loop. For example, a 20000-byte file
            // is fed as blocks of 8192, 8192 and 3616 bytes.
            while (len > 0) {
                dataDigest.update(buffer, 0, len);
                len = stream.read(buffer, 0, 8192);
            }
        } catch (NoSuchAlgorithmException e) {
            CloudLog.error("MD5Utils", "getMD5 NoSuchAlgorithmException" + e.getMessage());
        } catch (IOException e) {
            // A read error partway through gives the empty result, not the digest of the bytes
            // read so far.
            CloudLog.error("MD5Utils", "getMD5 IOException" + e.getMessage());
            dataDigest = null;
        }
        // dataDigest is still null when getInstance threw, so an unavailable algorithm also
        // returns "".
        if (dataDigest != null) {
            return toHexString(dataDigest.digest());
        }
        return "";
    }


    /** The file's own name, the last part of its path. */
    public static String getFileSimpleName(String path) {
        return new File(path).getName();
    }
}
