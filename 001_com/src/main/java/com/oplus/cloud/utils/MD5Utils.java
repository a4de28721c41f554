/*
 * Produces lowercase hexadecimal MD5 digests of strings, byte arrays and files. String input is
 * encoded to bytes and handed to the byte-array digest. That path and the file path both format
 * the 16 digest bytes through convertToHexString, giving 32 characters.
 */
package com.oplus.cloud.utils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5相关
 *
 */
public class MD5Utils {
    private static final int BYTE_BUFFER_LENGTH = 1024;
    private static final int CONVERT_TO_HEXSTR_SIZE = 256;
    private static final int CONVERT_TO_HEXSTR_COUNT = 16;

    /**
     * 对一个字符串做md5。
     *
     * @param text 需要做MD5运算的字符串。
     */
    public static String calcMd5(String text) {
        return calcMd5(text, "UTF-8");
    }

    /**
     * 对一个字符串做md5。
     *
     * @param text 需要做MD5运算的字符串。
     * @param chrs 字符串的编码。 如果为null, 按照UTF-8转换。
     */
    private static String calcMd5(String text, String chrs) {
        if (text == null) {
            return null;
        }
        try {
            // A null chrs falls back to UTF-8; an unsupported charset name logs the exception and
            // returns null.
            return calcMd5(text.getBytes(chrs != null ? chrs : "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对一段二进制数据包做MD5运算。
     *
     * @param bytes 字节数组
     */
    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    public static String calcMd5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return convertToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without an MD5 provider the result is the decimal hashCode of the bytes decoded with
            // the platform charset, not a hex digest, so its length and format differ.
            return String.valueOf(new String(bytes).hashCode());
        }
    }

    private static String convertToHexString(byte[] data) {
        StringBuffer retVal = new StringBuffer("");
        for (int i = 0; i < data.length; i++) {
            // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"); values below 16 get a
            // leading zero, so 10 becomes "0a" and every byte yields exactly two hex characters.
            int v = data[i];
            if (v < 0) {
                v = v + CONVERT_TO_HEXSTR_SIZE;
            }
            if (v < CONVERT_TO_HEXSTR_COUNT) {
                retVal.append("0");
            }
            retVal.append(Integer.toHexString(v));
        }
        return retVal.toString();
    }

    // 计算文件的Md5
    public static String getMD5(File file) {
        FileInputStream in = null;
        String resultString = "";
        MessageDigest md = null;
        try {
            in = new FileInputStream(file);
            md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BYTE_BUFFER_LENGTH];
            int len = in.read(buffer, 0, BYTE_BUFFER_LENGTH);
            // read returns -1 at end of file, which ends the loop; each pass digests only the len
            // bytes actually read.
            while (len > 0) {
                md.update(buffer, 0, len);
                len = in.read(buffer, 0, BYTE_BUFFER_LENGTH);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing md on a read failure keeps a partial digest from being returned.
            md = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An IO failure or a missing MD5 algorithm gives "".
        if (md != null) {
            resultString = convertToHexString(md.digest());
        }
        return resultString;
    }
}
