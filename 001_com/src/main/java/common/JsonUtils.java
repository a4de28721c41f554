/*
 * Each of the 32 digest bytes becomes two hex digits, so every content gives a 64-character
 * string.
 */
package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signing of a request's content: the lower-case hex SHA-256 digest of its UTF-8 bytes.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // With a byte argument, %02x prints the unsigned value, so -1 becomes "ff" and 10
                // becomes "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
