package com.nearme.note.util;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Builds a 32-hex-digit ID from an MD5 digest of host string, current time and a random long.
 */
public class RandomGUID {
    private String mValueBeforeMD5 = "";
    private String mValueAfterMD5 = "";
    private static final int PAD_BELOW = 16;
    private static final int TWO_BYTES = 255;


    /**
     * Shared by all instances; sRand is a plain Random seeded once from sSecureRand.
     */
    private static SecureRandom sSecureRand = null;
    private static Random sRand = null;
    /**
     * Stays the literal "null" when the local host cannot be resolved, and is then still hashed
     * into the seed.
     */
    private static String sId = "null";
    static {
        // Seed the pseudo-random generator from a cryptographically strong source.
        sSecureRand = new SecureRandom();
        long secureInitializer = sSecureRand.nextLong();
        sRand = new Random(secureInitializer);
        try {
            sId = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method RandomGUID <BR>
     * Description: Creates a GUID using the non-secure random generator.
     * <P>
     */
    public RandomGUID() {
        // This public constructor uses the non-secure generator; createGuid and main use the
        // secure one.
        getRandomGUID(false);
    }

    @NonNull
    public static String createGuid() {
        RandomGUID randomGUID = new RandomGUID(true);
        // Underscore-separated form, e.g. 8 + 4 + 4 + 4 + 12 hex digits joined by "_", 36
        // characters in all.
        return randomGUID.toStringForNote("_");
    }


    /**
     * Method getRandomGUID <BR>
     * Description:The MD5 algorithm uses MessageDigest of android
     * <P>
     *
     * @param secure whether to use the secure random generator
     */
    @SuppressLint("UnsafeHashAlgorithmDetector")
    private void getRandomGUID(boolean secure) {
        StringBuilder sb = new StringBuilder(128);
        MessageDigest md5 = null;
        try {
            // Lack of MD5 is treated as fatal because no ID can be produced without it.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("");
        }
        try {
            long time = System.currentTimeMillis();
            long rand = 0;
            if (secure) {
                rand = sSecureRand.nextLong();
            } else {
                rand = sRand.nextLong();
            }
            // The MD5 hash will always return 128 bits, whatever the length of the seed.
            mValueBeforeMD5 = sb.append(sId).append(":")
                    .append(Long.toString(time)).append(":")
                    .append(Long.toString(rand)).toString();

            // Any exception from here on is only printed, leaving mValueAfterMD5 empty, and
            // toStringForNote would then throw on substring.
            md5.update(mValueBeforeMD5.getBytes("UTF-8"));
            byte[] array = md5.digest();
            StringBuilder tmpBuff = new StringBuilder(32);
            for (int i = 0; i < array.length; i++) {
                // Masks the sign bit so bytes such as -1 become 255 rather than a negative hex
                // string.
                int b = (array[i]) & 0xFF;
                // Values 0 to 15 give one hex digit; the padding zero keeps every byte at exactly
                // two digits, 32 in total for 16 bytes.
                if (b < PAD_BELOW)
                    tmpBuff.append('0');
                tmpBuff.append(Integer.toHexString(b));
            }
            mValueAfterMD5 = tmpBuff.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Demonstraion of how to use RandomGUID.
     *
     * @param args
     *            String [ ]
     */
    public static void main(String[] args) {
        long starttime = System.currentTimeMillis();
        RandomGUID myGUID = new RandomGUID(true);
        System.out.println("RandomGUID=" + myGUID.toString() + ","
                + (int) (System.currentTimeMillis() - starttime));

    }

    /**
     * Method toString <BR>
     * Description:
     * format md5 eg:8da7e36f-004f-4f21-87c7-1b2591806602
     * <P>
     *
     * @return String
     */
    @Override
    public String toString() {
        return toStringForNote("-");
    }

    /**
     * Method toStringForNote <BR>
     * Description:You must all use this method, no example 8da7e36f004f4f2187c71b2591806602,
     * format md5 eg:8da7e36f-004f-4f21-87c7-1b2591806602 or 8da7e36f_004f_4f21_87c7_1b2591806602
     * <P>
     *
     * @param splitter &quot;_&quot;
     * @return String
     */
    @VisibleForTesting
    public String toStringForNote(String splitter) {
        // Expects exactly 32 characters; the cut points 8, 12, 16, 20 give the 8-4-4-4-12
        // grouping.
        String raw = mValueAfterMD5.toUpperCase();
        StringBuilder sb = new StringBuilder(64);
        sb.append(raw.substring(0, 8)).append(splitter)
                .append(raw.substring(8, 12)).append(splitter)
                .append(raw.substring(12, 16)).append(splitter)
                .append(raw.substring(16, 20)).append(splitter)
                .append(raw.substring(20));
        return sb.toString();
    }

    /**
     * Constructor for RandomGUID <BR>
     * Description:  Constructor for RandomGUID.
     * <P>
     *
     * @param secure whether to use the secure random generator
     */
    private RandomGUID(boolean secure) {
        getRandomGUID(secure);
    }
}
