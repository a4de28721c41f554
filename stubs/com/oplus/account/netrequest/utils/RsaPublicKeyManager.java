// Stand-in for the account network SDK's RSA public key store (outside SDK, not in the tree): the key a
// server hands over (as hex) is kept in the app's private preferences.
package com.oplus.account.netrequest.utils;

import android.content.Context;

public final class RsaPublicKeyManager {
    private static final String PREFS = "ac_net_request";
    private static final String KEY_RSA_PUBLIC_KEY = "rsa_public_key";

    private RsaPublicKeyManager() {
    }

    public static void setNetRequestRsaPublicKey(Context context, String publicKeyHex) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_RSA_PUBLIC_KEY, publicKeyHex).apply();
    }
}
