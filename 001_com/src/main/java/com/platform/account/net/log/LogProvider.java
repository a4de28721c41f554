package com.platform.account.net.log;

/**
 * 外部提供的日志实现
 */
public interface LogProvider {
}
