// Stand-in for the cloud config SDK's network response (outside SDK, not in the tree), written from its callers: the
// status code and message, the headers, the body, and values the client attached to the call (such as the address it
// connected to, "targetIp").
package com.heytap.nearx.tangramconfig.net;

import java.util.Collections;
import java.util.Map;

public final class IResponse {
    private final int code;
    private final String message;
    private final Map<String, String> header;
    private final byte[] body;
    private final Map<String, Object> configs;

    public IResponse(int code, String message, Map<String, String> header, byte[] body, Map<String, Object> configs) {
        this.code = code;
        this.message = message;
        this.header = header != null ? header : Collections.emptyMap();
        this.body = body;
        this.configs = configs != null ? configs : Collections.emptyMap();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    /** The headers, under the network SDK's name (NetResponse.headers). */
    public Map<String, String> getHeaders() {
        return header;
    }

    public byte[] body() {
        return body;
    }

    /** Whether the status code is a 2xx one. */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public Object config(String key) {
        return configs.get(key);
    }
}
