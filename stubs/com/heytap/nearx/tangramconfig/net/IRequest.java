// Stand-in for the cloud config SDK's network request (outside SDK, not in the tree), written from its callers: the
// url, the headers (interceptors may add to them) and the connect, read and write timeouts in milliseconds (-1: the
// client's own).
package com.heytap.nearx.tangramconfig.net;

import java.util.HashMap;
import java.util.Map;

public class IRequest {
    private final String url;
    private final Map<String, String> header;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;

    private IRequest(Builder builder) {
        this(builder.url, builder.header, builder.connectTimeout, builder.readTimeout, builder.writeTimeout);
    }

    /** For the network SDK's request (NetRequest), which is one of these. */
    protected IRequest(String url, Map<String, String> header, int connectTimeout, int readTimeout, int writeTimeout) {
        this.url = url;
        this.header = new HashMap<>(header);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public static final class Builder {
        private String url = "";
        private final Map<String, String> header = new HashMap<>();
        private int connectTimeout = -1;
        private int readTimeout = -1;
        private int writeTimeout = -1;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            header.put(key, value);
            return this;
        }

        public Builder setTimeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }

        public IRequest build() {
            return new IRequest(this);
        }
    }
}
