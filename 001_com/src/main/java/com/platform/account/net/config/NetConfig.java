package com.platform.account.net.config;

/**
 * 网络相关的配置
 */
public interface NetConfig {
}
