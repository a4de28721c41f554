/*
 * Builds preference key names per operation by appending a fixed suffix, so "login" yields
 * "login_fail_count", and a null operation yields "null_fail_count".
 */
package com.calnotec;

public class SpKeys {

    public static String failCountKey(String operation) {
        return operation + "_fail_count";
    }

    public static String firstFailTimeKey(String operation) {
        return operation + "_first_fail_time";
    }

    /**
     * 成功计数
     */
    public static String successCountKey(String operation) {
        return operation + "_success_count";
    }


    public static String firstSuccessTimeKey(String operation) {
        return operation + "_first_success_time";
    }
}
