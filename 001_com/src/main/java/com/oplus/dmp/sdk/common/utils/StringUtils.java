/*
 * String helpers for hex and Base64 conversion, SHA-256 digests, byte-size estimates and blank or
 * digit checks. decode and encode form a pair: decode parses a stored string into the Java value
 * for a DataType, and encode turns a value back into its string. Byte arrays go through Base64 in
 * both directions.
 */
package com.oplus.dmp.sdk.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.index.config.DataType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class StringUtils {
    private static final String DIGEST_ALGORITHM_SHA256 = "SHA256";
    private static final int MAX_LENGTH_INPUT_STRING = 10485760;
    public static final int SIZE_FACTOR_UTF_8 = 3;
    private static final String TAG = StringUtils.class.getSimpleName();

    public static String byteArray2HexString(byte[] bArr) {
        // Null or empty input returns null rather than "", so callers must check before using the
        // result as a string.
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bArr) {
            // Each byte becomes two lowercase hex digits; %02x on a Byte formats the unsigned bit
            // pattern, so -1 gives "ff", not a minus sign.
            stringBuilder.append(String.format("%02x", Byte.valueOf(b)));
        }
        return stringBuilder.toString();
    }

    @Nullable
    public static Object decode(DataType dataType, String data) throws ParseException {
        if (dataType == null || data == null) {
            return null;
        }
        try {
            switch (dataType) {
                case DATA_TYPE_BOOL:
                    // parseBoolean never throws: any text other than a case-insensitive "true"
                    // becomes false.
                    return Boolean.valueOf(Boolean.parseBoolean(data));
                case DATA_TYPE_BYTE:
                    // decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "010"
                    // parses as 8, not 10; the same holds for the int, long and short cases.
                    return Byte.decode(data);
                case DATA_TYPE_DOUBLE:
                    return Double.valueOf(Double.parseDouble(data));
                case DATA_TYPE_ENUM_STRING:
                case DATA_TYPE_STRING:
                    return data;
                case DATA_TYPE_FLOAT:
                    return Float.valueOf(Float.parseFloat(data));
                case DATA_TYPE_INT:
                    return Integer.decode(data);
                case DATA_TYPE_LONG:
                    return Long.decode(data);
                case DATA_TYPE_SHORT:
                    return Short.decode(data);
                case DATA_TYPE_BYTES:
                    return Base64.getDecoder().decode(data);
                default:
                    throw new ParseException("invalid type:" + dataType);
            }
        } catch (IllegalArgumentException e) {
            throw new ParseException(e);
        }
    }

    @Nullable
    public static String encode(DataType dataType, Object vaule) {
        if (dataType == null || vaule == null) {
            return null;
        }
        if (dataType == DataType.DATA_TYPE_BYTES) {
            // A byte[] value is required for this type because of the cast; every other type uses
            // toString, which gives text that decode parses back for numbers and booleans.
            return Base64.getEncoder().encodeToString((byte[]) vaule);
        }
        return vaule.toString();
    }

    @Nullable
    public static String getDigest(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }
        // The limit counts chars, not bytes: 10485760 is 10 × 1024 × 1024.
        if (input.length() > MAX_LENGTH_INPUT_STRING) {
            throw new com.oplus.dmp.sdk.common.exception.IllegalArgumentException("input more than 10485760", 6);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(DIGEST_ALGORITHM_SHA256);
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            // A digest is 32 bytes here, so a successful call returns 64 lowercase hex characters.
            return byteArray2HexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "getHash exception", e);
            return null;
        }
    }

    public static int getMaximumByteSize(String input) {
        // Upper bound for UTF-8 at three bytes per char: "abc" gives 9. A surrogate pair is two
        // chars for four bytes, so it still fits under the bound.
        return TextUtils.isEmpty(input) ? 0 : input.length() * 3;
    }

    public static boolean isEmpty(String str) {
        // Strings of only whitespace count as empty here, unlike TextUtils.isEmpty.
        return str == null || TextUtils.isEmpty(str.trim());
    }

    public static boolean isNumeric(String value) {
        if (isEmpty(value)) {
            return false;
        }
        // Only digit characters pass, so signs, decimal points and spaces fail: "-1" and "1.5"
        // both give false.
        return TextUtils.isDigitsOnly(value);
    }
}
