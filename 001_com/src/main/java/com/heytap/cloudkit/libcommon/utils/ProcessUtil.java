/*
 * Looks up the current process name once by calling ActivityThread.currentProcessName through
 * reflection, and compares it with a given name.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.text.TextUtils;
import android.util.Log;

public final class ProcessUtil {
    /**
     * Cache that is public and not volatile. It stays empty until a lookup returns a non-empty
     * name.
     */
    public static String currentProcessName = "";

    /**
     * 通过 ActivityThread的 currentProcessName 静态方法获取当前进程名
     *
     * @return 当前进程名
     */
    public static String getCurrentProcessName() {
        // An empty result is not kept, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(currentProcessName)) {
            currentProcessName = (String) CloudReflectUtil.invokeStatic("android.app.ActivityThread", "currentProcessName", new Class[]{}, null);
        }
        return currentProcessName;
    }

    public static boolean isServiceProcess(String process) {
        String currentProcess = getCurrentProcessName();
        Log.i("f", "isServiceProcess:" + currentProcess);
        // Returns true only when both names are non-empty and exactly equal, with case counting.
        if (TextUtils.isEmpty(currentProcess)) {
            return false;
        }
        if (TextUtils.isEmpty(process)) {
            return false;
        }
        if (!process.equals(currentProcess)) {
            return false;
        }
        return true;
    }
}
