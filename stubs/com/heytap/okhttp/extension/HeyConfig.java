// Stand-in for the vendor OkHttp extension's client configuration (outside SDK, not in the tree).
// Stock OkHttp takes no such configuration: callers that look its builder up by reflection get
// nothing and keep OkHttp's own settings. The TLS session settings are carried as
// SessionCacheConfigurer reads them.
package com.heytap.okhttp.extension;

import java.io.File;

public final class HeyConfig {
    /** The TLS session reuse strategy: 1 keeps sessions open for reuse, another value the recommended one. */
    public int sslStrategy;
    /** The folder that keeps TLS sessions between starts, or null for none. */
    public File sslSessionCachePath;
    /** How long a TLS session may be reused, in seconds. */
    public int sessionTimeoutSecond;

    private HeyConfig() {
    }
}
