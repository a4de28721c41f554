/*
 * Holds two values, a country-to-domain mapping string and a refresh interval. Each value has a
 * plain getter and setter, and there is no validation or default beyond the field defaults. Keep
 * preserves the class and its members through shrinking.
 */
package com.platform.account.net.netrequest.bean;

import androidx.annotation.Keep;

/**
 * 动态更换域名的data实体
 */
@Keep
public class DynamicHostResponse {
    /**
     * 国家/域名映射表
     */
    private String countryDomainMapping;
    /**
     * 刷新时间间隔
     */
    private long refreshInterval;

    public String getCountryDomainMapping() {
        return countryDomainMapping;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setCountryDomainMapping(String countryDomainMapping) {
        this.countryDomainMapping = countryDomainMapping;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Prints both fields, with the mapping string shown in quotes.
     */
    @Override
    public String toString() {
        return "DynamicHostResponse{" +
                "countryDomainMapping='" + countryDomainMapping + '\'' +
                ", refreshInterval=" + refreshInterval +
                '}';
    }
}
