package androidx.activity;

import com.heytap.okhttp.extension.tlsreuse.TlsConfigEntity;

/**
 * The latest TLS reuse config that the cloud config hands to TlsConfigLogic, shared process-wide.
 */
public final class TlsReuseConfigHolder {
    public static volatile TlsConfigEntity config;

    private TlsReuseConfigHolder() {
    }
}
