// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.config.ConfigException: an index configuration that is not valid.
package com.oplus.dmp.sdk.index.config;

public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
