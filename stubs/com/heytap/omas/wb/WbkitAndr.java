// Stand-in for the white-box crypto kit (native library with the maker's keys; outside SDK, not in the tree).
// The keys live only inside that library, so no key is derived here: a derived key and an HMAC come back empty
// and a decryption yields nothing, which the text recognition SDK's reader treats as a failed authentication.
package com.heytap.omas.wb;

public final class WbkitAndr {
    private WbkitAndr() {
    }

    /** The session key for a key seed, id and version: none without the kit's keys. */
    public static byte[] getSk(byte[] keySeed, byte[] keyId, int keyVersion) {
        return new byte[0];
    }

    /** The HMAC of the input under the session key: none without a session key. */
    public static byte[] hmac(byte[] input, byte[] sessionKey) {
        return new byte[0];
    }

    /** AES-GCM decryption under a white-box key bound to the caller's package and signature: refused (null). */
    public static byte[] WBkit_AES_GCM_decrypt(byte[] key, byte[] binding, byte[] iv, byte[] encryptedWithTag,
            byte[] aad, byte[] keyId, byte[] label, int keyVersion) {
        return null;
    }
}
