package com.galnolia.common.callback;

/**
 * 在混淆配置中加keep，避免混淆
 */
public interface INoProguard {
}
