/*
 * Enumerates five server environments, each pairing a numeric code with a mainland-China host and
 * an overseas host taken from CloudApiManager's path constants. Callers pick a constant and read
 * the host for their region through the getters; the fields are final, so each pairing is fixed
 * for the life of the process.
 */
package com.heytap.cloudkit.libcommon.config;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;

/**
 * <p>
 * 目前提供5种环境，每种环境对应国内域名与海外域名：
 * ----
 *
 * <p>
 * 1. 正式环境
 * <p>
 * 2. 测试环境1
 * <p>
 * 3. 测试环境3
 * <p>
 * 4. 开发环境
 * <p>
 * 5. 预发布环境
 * <p>
 * ----
 */

@Keep
public enum CloudEnv {

    // 正式环境
    RELEASE(0, CloudApiManager.apiPathThree, CloudApiManager.apiPathFour),

    // 测试环境1
    TEST1(1, CloudApiManager.apiPathTwo, CloudApiManager.apiPathTwo),
    // 测试环境3
    TEST3(3, CloudApiManager.apiPathTwo, CloudApiManager.apiPathTwo),
    // 开发环境
    DEV(4, CloudApiManager.apiPathOne, CloudApiManager.apiPathOne),
    // 预发布环境
    PRE(5, CloudApiManager.apiPathFive, CloudApiManager.apiPathSix);

    private final String cnHost;

    private final String overseasHost;

    /**
     * Code per environment, distinct from ordinal(): the codes run 0, 1, 3, 4, 5, so TEST3 has
     * ordinal 2 but value 3.
     */
    private final int value;

    CloudEnv(int value, String cnHost, String overseasHost) {
        this.value = value;
        this.cnHost = cnHost;
        this.overseasHost = overseasHost;
    }

    public String getCnHost() {
        return cnHost;
    }

    public String getOverseasHost() {
        return overseasHost;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "CloudEnv{" +
                "value=" + value +
                ", cnHost='" + cnHost + '\'' +
                ", overseasHost='" + overseasHost + '\'' +
                '}';
    }
}
