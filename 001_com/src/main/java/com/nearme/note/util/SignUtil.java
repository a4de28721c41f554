/*
 * Reads the signing certificate of an installed package and returns its MD5 digest as a lowercase
 * hex string. getSign fetches the package's signatures through PackageManager, hashes only the
 * first one's bytes, and returns null on any failure along the way.
 */
package com.nearme.note.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.oplus.note.logger.NoteLoggers;

import java.security.MessageDigest;

public class SignUtil {
    /**
     * Hex-encodes the MD5 digest of the bytes as two lowercase characters per byte, high nibble
     * first, so the 16-byte digest gives 32 characters. Returns null if MD5 is unavailable.
     */
    private static final String getMessageDigest(byte[] bytes) {
        char[] hexDigits = new char[16];
        hexDigits[0]='0';
        hexDigits[1]='1';
        hexDigits[2]='2';
        hexDigits[3]='3';
        hexDigits[4]='4';
        hexDigits[5]='5';
        hexDigits[6]='6';
        hexDigits[7]='7';
        hexDigits[8]='8';
        hexDigits[9]='9';
        hexDigits[10]='a';
        hexDigits[11]='b';
        hexDigits[12]='c';
        hexDigits[13]='d';
        hexDigits[14]='e';
        hexDigits[15]='f';
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            char[] hexChars = new char[digest.length * 2];
            int i = 0;
            for (int j = 0;  j< digest.length; j++) {
                int value = digest[j];
                int next = i + 1;
                // The shift binds tighter than &, so this picks the high nibble. A byte of -1
                // sign-extends to 0xFFFFFFFF but still yields 0xF, giving "ff"; 0x3F gives "3f".
                hexChars[i] = hexDigits[(0xF & value >>> 4)];
                // i moves two slots per byte: next is the low-nibble slot, and i ends just past
                // it.
                i = next + 1;
                hexChars[next] = hexDigits[(value & 0xF)];
            }
            String str = new String(hexChars);
            return str;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null for a null or empty package name, a missing PackageManager, an unknown package
     * (which is logged), or a null PackageInfo.
     */
    private static Signature[] getRawSignature(Context context, String packageName) {
        if ((packageName == null) || (packageName.length() == 0))
            return null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null)
                return null;
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            NoteLoggers.untitledLogger.errorWithThrowable("SignUtil", "getSignatures: package not found - " + packageName, e);
        }
        return null;
    }

    public static String getSign(Context context, String packageName) {
        Signature[] signatures = getRawSignature(context, packageName);
        if ((signatures == null) || (signatures.length == 0)) {
            return null;
        }
        // Only the first signature is hashed; any further signatures are ignored.
        return getMessageDigest(signatures[0].toByteArray());
    }
}
