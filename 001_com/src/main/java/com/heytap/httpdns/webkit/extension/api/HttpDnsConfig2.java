/*
 * Holds an immutable set of DNS settings copied from a mutable ConfigBuilder when the config is
 * constructed. Callers fill the builder's public fields and then pass the builder to the
 * constructor.
 */
package com.heytap.httpdns.webkit.extension.api;

import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.heytap.httpdns.webkit.extension.util.DnsLogger;
import com.heytap.httpdns.webkit.extension.util.DnsResolverFactory;

public final class HttpDnsConfig2 {
    public final DnsResolverFactory resolverFactory;
    public final DnsEnv env;
    public final DnsLogger logger;
    public final DnsLogLevel logLevel;
    /**
     * This is a Boolean object rather than a primitive, so it stays null when the builder never
     * set it.
     */
    public final Boolean enabled;
    public final String appKey;

    public HttpDnsConfig2(ConfigBuilder configBuilder) {
        this.appKey = configBuilder.appKey;
        this.resolverFactory = configBuilder.resolverFactory;
        this.env = configBuilder.env;
        // The builder names this field strategy, while the config names it logger.
        this.logger = configBuilder.strategy;
        this.logLevel = configBuilder.logLevel;
        this.enabled = configBuilder.enabled;
    }

    public static final class ConfigBuilder {
        public String appKey;
        public DnsResolverFactory resolverFactory;
        public DnsEnv env;
        public DnsLogger strategy;
        public DnsLogLevel logLevel;
        public Boolean enabled;
    }
}
