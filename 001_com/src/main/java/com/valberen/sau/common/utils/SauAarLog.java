package com.valberen.sau.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public final class SauAarLog {

    /** 总开关 */
    public static boolean debugEnabled;


    /**
     * 普通 info 消息，仅在总开关打开时打印
     * @param module 模块名称
     * @param msg 打印内容
     */
    public static void logInfo(String module, String msg) {
        // The message is built by concatenation before the check only when enabled, so disabled
        // info logs cost nothing beyond the flag read.
        if (debugEnabled)  {
            Log.i("SauAar", module + ": " + msg);
        }
    }

    /**
     * 打印警示日志，不受总开关控制
     * @param module 模块名称
     * @param msg 打印内容
     */
    public static void logWarn(String module, String msg) {
        // Warnings always print, whatever debugEnabled holds, so failures stay visible in release
        // logs.
        Log.w("SauAar", module + ": " + msg);
    }

    /**
     * 调试日志，仅在总开关打开时打印
     */
    public static void logDebug(String module, String msg) {
        if (debugEnabled)  {
            Log.d("SauAar", module + ": " + msg);
        }
    }

}
