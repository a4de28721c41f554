/*
 * Reads an OMES-format file and returns its decrypted payload, or null when the path is empty or
 * any step fails. readOmesFile loads the whole file and hands it to decryptOmesData.
 * decryptOmesData checks the magic header and an embedded SHA-256 checksum, then has WbkitAndr
 * unwrap a per-file AES key using the app's package name and signing-certificate fingerprint. It
 * then decrypts the body with AES-GCM. CipherConfigHolder must already hold a config and a
 * Context, or decryption stops with "cipher uninit".
 */
package com.oplus.omes.pcc.ssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.heytap.omas.wb.WbkitAndr;
import com.heytap.omas.wb.been.WbEncryptPack;
import com.oplus.omes.pcc.proguard.CipherConfigHolder;

import unnamed.FileLogHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class OmesFileReader {
    /**
     * The eight ASCII bytes every OMES file must start with; all offsets in decryptOmesData are
     * counted from the end of this header.
     */
    public static final byte[] OMES_MAGIC = "OMES.001".getBytes();

    public static byte[] readOmesFile(String path) {
        byte[] result = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (FileInputStream fileInputStream = new FileInputStream(path);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
            // available() is taken as the whole file size, and the single read must fill the
            // buffer exactly; otherwise an IOException is thrown here and logged below, and null
            // is returned.
            int available = bufferedInputStream.available();
            byte[] content = new byte[available];
            int read = bufferedInputStream.read(content);
            if (read == available) {
                result = decryptOmesData(content);
            } else {
                throw new IOException("Read unexpected number of bytes, expected: " + available + ", but got: " + read);
            }
        } catch (Exception e) {
            // Every failure, including each exception from decryptOmesData, is logged under the
            // pcc-sdk tag and swallowed, so callers only ever see a null result.
            FileLogHelper.logErrorMessage(e, new StringBuilder("readFile:"), "pcc-sdk");
        }
        return result;
    }

    /**
     * Layout, with m the magic length (8): checksum at m+8 to m+39, a big-endian pack length at
     * m+40, the pack text from m+44, then a 12-byte IV and the AES-GCM ciphertext running to the
     * end of data.
     */
    public static byte[] decryptOmesData(byte[] data) throws Exception {
        // Input must be longer than 92 bytes (8 + 84) and begin with the magic, or "None omes
        // data" is thrown.
        if (data.length > OMES_MAGIC.length + 84 && Arrays.equals(Arrays.copyOfRange(data, 0, OMES_MAGIC.length), OMES_MAGIC)) {
            byte[] checksum = new byte[32];
            System.arraycopy(data, OMES_MAGIC.length + 8, checksum, 0, 32);
            // The checksum field is zeroed in the caller's array before hashing, so the digest is
            // compared against the file with that field blank.
            System.arraycopy(new byte[32], 0, data, OMES_MAGIC.length + 8, 32);
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(data);
            if (Arrays.equals(checksum, instance.digest())) {
                byte[] lengthBytes = new byte[4];
                System.arraycopy(data, OMES_MAGIC.length + 40, lengthBytes, 0, 4);
                // Big-endian decode: bytes 00 00 01 2C give 300.
                int packLength = ((lengthBytes[3] & 255) << 0) | ((lengthBytes[0] & 255) << 24) | ((lengthBytes[1] & 255) << 16) | ((lengthBytes[2] & 255) << 8);
                byte[] packBytes = new byte[packLength];
                // A packLength reaching past the end of data makes arraycopy throw, which
                // readOmesFile logs.
                System.arraycopy(data, OMES_MAGIC.length + 44, packBytes, 0, packLength);

                CipherConfigHolder cipherHolder = CipherConfigHolder.getInstance();
                // The pack bytes are decoded with the platform default charset and parsed by
                // WbEncryptPack.build.
                String packText = new String(packBytes);
                if (cipherHolder.config == null || cipherHolder.context == null) {
                    throw new IllegalArgumentException("cipher uninit");
                }
                if (TextUtils.isEmpty(packText)) {
                    throw new IllegalArgumentException("input invalid");
                }
                WbEncryptPack pack = WbEncryptPack.build(packText);
                // Ciphertext and tag are joined, ciphertext first, into a buffer sized for a
                // 16-byte tag; a longer tag makes the second arraycopy throw.
                byte[] encryptedWithTag = new byte[pack.getEncryptedData().length + 16];
                System.arraycopy(pack.getEncryptedData(), 0, encryptedWithTag, 0, pack.getEncryptedData().length);
                System.arraycopy(pack.getTag(), 0, encryptedWithTag, pack.getEncryptedData().length, pack.getTag().length);
                // The white-box base key sk is derived from the configured key seed, key id and
                // key version.
                byte[] sk = WbkitAndr.getSk(cipherHolder.config.keySeed.getBytes(), cipherHolder.config.keyId.getBytes(), cipherHolder.config.keyVersion);

                // HMAC input is the key id followed by the salt
                byte[][] hmacParts = {cipherHolder.config.keyId.getBytes(), cipherHolder.config.hmacSalt.getBytes()};
                // For example, key id "k1" and salt "s" give a 3-byte input "k1s".
                int hmacInputLength = 0;
                for (byte[] part : hmacParts) {
                    hmacInputLength += part.length;
                }
                byte[] hmacInput = new byte[hmacInputLength];
                int offset = 0;
                for (byte[] part : hmacParts) {
                    System.arraycopy(part, 0, hmacInput, offset, part.length);
                    offset += part.length;
                }
                // The HMAC of that input under sk becomes the key passed to the white-box decrypt
                // below.
                byte[] hmacKey = WbkitAndr.hmac(hmacInput, sk);

                Context context = cipherHolder.context;
                String packageName = context.getPackageName();
                ArrayList<String> fingerprints = new ArrayList<>();
                Signature[] signatures = null;
                if (packageName != null && packageName.length() != 0) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // Flag 64 is PackageManager.GET_SIGNATURES, so packageInfo.signatures is
                        // filled in.
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
                        if (packageInfo != null) {
                            signatures = packageInfo.signatures;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Unknown package: no signatures
                    }
                }

                // Sorted MD5 fingerprints of the signing certificates, joined and cut to 32 chars
                String signatureDigest = "";
                try {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    // signatures is still null when the package name is empty or not found.
                    // Iterating it then throws a NullPointerException, which the catch below does
                    // not cover and which readOmesFile logs.
                    for (Signature signature : signatures) {
                        ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
                        try {
                            byte[] encoded = ((X509Certificate) certificateFactory.generateCertificate(stream)).getEncoded();
                            // Each byte of the DER-encoded certificate becomes two upper-case hex
                            // digits, so 0x0A gives "0A". The MD5 is then taken over that text
                            // rather than over the raw bytes.
                            StringBuffer hex = new StringBuffer(encoded.length);
                            for (byte value : encoded) {
                                String digits = Integer.toHexString(value & 0xff);
                                if (digits.length() < 2) {
                                    hex.append(0);
                                }
                                hex.append(digits.toUpperCase());
                            }
                            MessageDigest md5;
                            try {
                                md5 = MessageDigest.getInstance("MD5");
                            } catch (NoSuchAlgorithmException e) {
                                throw new RuntimeException(e.getMessage());
                            }
                            md5.update(hex.toString().getBytes());
                            // With %032x on a positive BigInteger, the MD5 is padded to 32
                            // lower-case hex digits, keeping any leading zeros.
                            String fingerprint = String.format("%032x", new BigInteger(1, md5.digest()));
                            if (!fingerprints.contains(fingerprint)) {
                                fingerprints.add(fingerprint);
                            }
                        } finally {
                            stream.close();
                        }
                    }
                    if (!fingerprints.isEmpty()) {
                        // Sorting makes the digest independent of the order in which the
                        // signatures are returned.
                        Collections.sort(fingerprints);
                        String[] sorted = fingerprints.toArray(new String[0]);
                        StringBuilder builder = new StringBuilder();
                        for (String fingerprint : sorted) {
                            builder.append(fingerprint);
                            builder.append(",");
                        }
                        // The trailing comma is dropped. Two fingerprints give 65 characters, and
                        // the cut to 32 below keeps only the smallest fingerprint.
                        String joined = builder.toString().substring(0, builder.toString().length() - 1);
                        if (!TextUtils.isEmpty(joined)) {
                            signatureDigest = joined.length() > 32 ? joined.substring(0, 32) : joined;
                        }
                    }
                } catch (CertificateException | IOException e) {
                    // An unreadable certificate leaves the digest empty
                    signatureDigest = "";
                }

                // The package name and the digest are joined with "^" and passed with the pack's
                // IV and AAD, the HMAC key, the key id, the decrypt label and the key version.
                byte[] keyBytes = WbkitAndr.WBkit_AES_GCM_decrypt(hmacKey, (packageName + "^" + signatureDigest).getBytes(), pack.getIv(), encryptedWithTag,
                        pack.getAad(), cipherHolder.config.keyId.getBytes(), cipherHolder.config.decryptLabel.getBytes(), cipherHolder.config.keyVersion);
                // A null or empty result becomes an IllegalAccessException, which readOmesFile
                // logs.
                if (keyBytes == null || keyBytes.length < 1) {
                    throw new IllegalAccessException("check authentication failed");
                }
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                byte[] iv = new byte[12];
                // The 12-byte IV follows the pack directly, and everything after it is the
                // ciphertext with its GCM tag.
                System.arraycopy(data, OMES_MAGIC.length + 44 + packLength, iv, 0, 12);
                int length = OMES_MAGIC.length + 44 + packLength + 12;
                byte[] cipherText = new byte[(data.length - length)];
                System.arraycopy(data, length, cipherText, 0, cipherText.length);
                Cipher instance2 = Cipher.getInstance("AES/GCM/NoPadding");
                // Mode 2 is Cipher.DECRYPT_MODE with a 128-bit tag; doFinal throws if the tag does
                // not verify.
                instance2.init(2, secretKeySpec, new GCMParameterSpec(128, iv));
                return instance2.doFinal(cipherText);
            }
            throw new Exception("Omes file check failed!");
        }
        throw new Exception("None omes data");
    }
}
