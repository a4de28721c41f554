package com.heytap.httpdns.webkit.extension.util;

/**
 * DNS 解析接口工厂
 */
public interface DnsResolverFactory {

    /**
     * 根据配置创建 DNS 解析器
     *
     * @param config DNS 配置
     * @return DNS 解析器实例
     */
    DnsResolver create(DnsResolverConfig config);
}
