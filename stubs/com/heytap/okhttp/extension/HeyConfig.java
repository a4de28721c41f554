// Stand-in for the vendor OkHttp extension's client configuration (outside SDK, not in the tree).
// Stock OkHttp takes no such configuration: callers that look its builder up by reflection get
// nothing and keep OkHttp's own settings.
package com.heytap.okhttp.extension;

public final class HeyConfig {
    private HeyConfig() {
    }
}
