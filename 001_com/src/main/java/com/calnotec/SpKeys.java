package com.calnotec;

import shared.core.util.PathJoiner;

public class SpKeys {

    public static String failCountKey(String operation) {
        return PathJoiner.join(operation, "_fail_count");
    }

    public static String firstFailTimeKey(String operation) {
        return PathJoiner.join(operation, "_first_fail_time");
    }

    /**
     * 成功计数
     */
    public static String successCountKey(String operation) {
        return PathJoiner.join(operation, "_success_count");
    }


    public static String firstSuccessTimeKey(String operation) {
        return PathJoiner.join(operation, "_first_success_time");
    }
}
