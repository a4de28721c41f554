/*
 * Reports the device's ABI and the process's instruction set and bitness, caching each result in
 * static fields after the first successful lookup. getCurrentIsa asks dalvik.system.VMRuntime
 * through reflection via the nested VMRuntimeIsa class, which turns every lookup or invocation
 * failure into a single NoSuchMethodException. is64BitRuntime computes its answer only once per
 * process and may fall back to getCurrentIsa.
 */
package com.oplus.tbl.webview.sdk;

import android.util.Log;

import android.os.Build;
import android.os.Process;
import android.util.Log;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SysUtils {

    public static final AtomicBoolean is64BitChecked = new AtomicBoolean();
    public static volatile String currentIsa;
    public static volatile Boolean is64Bit;
    public static String deviceAbi;

    /**
     * A failed lookup leaves currentIsa null, so the next call tries again.
     */
    public static String getCurrentIsa() {
        try {
            if (currentIsa == null) {
                currentIsa = VMRuntimeIsa.getCurrentInstructionSet();
            }
        } catch (NoSuchMethodException e) {
            currentIsa = null;
            Log.w("TBLSdk.SysUtils",
                    "Invoke getCurrentISA failed: " + e);
        }
        return currentIsa;
    }

    /**
     * The lowercased first supported ABI is cached; when the field is missing, an empty string is
     * cached instead and later calls do not retry.
     */
    public static String getDeviceAbi() {
        if (deviceAbi != null) {
            return deviceAbi;
        }

        try {
            deviceAbi = Build.SUPPORTED_ABIS[0].toLowerCase(Locale.getDefault());
        } catch (NoSuchFieldError e) {
            deviceAbi = "";
            Log.w("TBLSdk.SysUtils", "No field Build.SUPPORTED_ABIS");
        }
        Log.i("TBLSdk.SysUtils", "Device ABI: " + deviceAbi);
        return deviceAbi;
    }

    /**
     * getAndSet makes only the first caller compute the value; later calls return the stored
     * result, which may be null when it could not be determined.
     */
    public static Boolean is64BitRuntime() {
        if (!is64BitChecked.getAndSet(true)) {
            try {
                is64Bit = Process.is64Bit();
                if (is64Bit == null) {
                    String isa = getCurrentIsa();
                    if (isa != null) {
                        // Only the exact name "arm64" counts as 64-bit in this fallback.
                        is64Bit = isa.equals("arm64");
                    } else {
                        is64Bit = null;
                    }
                }
            } catch (Exception e) {
                is64Bit = null;
                Log.e("TBLSdk.SysUtils", "Invoke is64BitRuntime failed: " + e);
            }
        }
        return is64Bit;
    }

    public static final class VMRuntimeIsa {

        /**
         * Both a missing class or method and a failed call are reported as NoSuchMethodException,
         * so callers handle a single exception type.
         */
        public static String getCurrentInstructionSet() throws NoSuchMethodException {
            Method getCurrentIsaMethod;
            try {
                Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
                getCurrentIsaMethod =
                        vmRuntimeClass.getDeclaredMethod("getCurrentInstructionSet");
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.w("TBLSdk.SysUtils",
                        "No method getCurrentInstructionSet: " + e);
                throw new NoSuchMethodException(
                        "Method getCurrentInstructionSet could not be found.");
            }

            try {
                return (String) getCurrentIsaMethod.invoke(null);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.w("TBLSdk.SysUtils",
                        "Invoke getCurrentInstructionSet exception: " + e);
                throw new NoSuchMethodException(
                        "Method getCurrentInstructionSet could not be found.");
            }
        }
    }
}
