// Stand-in for the text recognition SDK's holder of the keys that open its encrypted configuration (outside SDK,
// not in the tree). The first commit does not hold the keys, so config stays unset and reading an encrypted
// configuration is refused ("cipher uninit").
package com.oplus.omes.pcc.proguard;

import android.content.Context;

public final class CipherConfigHolder {
    private static final CipherConfigHolder INSTANCE = new CipherConfigHolder();

    public Config config;
    public Context context;
    public ProguardEntry entry;

    /** The key material of the configuration's encryption. */
    public static final class Config {
        public String keySeed;
        public String keyId;
        public int keyVersion;
        public String hmacSalt;
        public String decryptLabel;
    }

    private CipherConfigHolder() {
    }

    public static CipherConfigHolder getInstance() {
        return INSTANCE;
    }
}
