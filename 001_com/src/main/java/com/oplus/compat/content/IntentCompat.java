package com.oplus.compat.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.OplusBaseIntent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.target.InstanceCast;
import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

/**
 * Intent相关兼容内容
 */
@SuppressLint("NewApi")
public final class IntentCompat {
    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = "IntentNative";

    static {
        // Any failure while touching CompatUtils is only logged, so loading this class never fails
        // here.
        try {
            // reading a CompatUtils field makes sure that class is initialized
            String authority = CompatUtils.AUTHORITY;
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns the app uid invokes the intent.
     *
     * @param intent the target intent
     * @return The app uid invokes the intent, or -1 if it is not available.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getCallingUid(@NonNull Intent intent) {
        try {
            // initializes CompatUtils
            String authority = CompatUtils.AUTHORITY;
            try {
                // InstanceCast.orNull views the intent as OplusBaseIntent; a null result makes the method return
                // -1 instead of throwing.
                OplusBaseIntent baseIntent = (OplusBaseIntent) InstanceCast.orNull(OplusBaseIntent.class, intent);
                return baseIntent != null ? baseIntent.getCallingUid() : -1;
            } catch (NoSuchMethodError e) {
                Log.e(TAG, e.toString());
                // A missing method on this platform build surfaces as
                // UnSupportedApiVersionException rather than a linkage error.
                throw new UnSupportedApiVersionException("no permission to access the blocked method", e);
            }
        } catch (Throwable e) {
            // Rethrows any throwable unchanged, checked ones included, without declaring them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Applies the Oplus flags to the intent.
     *
     * @param intent the target intent
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void applyOplusFlags(@NonNull Intent intent) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // If the intent cannot be viewed as OplusBaseIntent, the flags are silently not applied.
        OplusBaseIntent baseIntent = (OplusBaseIntent) InstanceCast.orNull(OplusBaseIntent.class, intent);
        if (baseIntent != null) {
            // Fixed flag value set on every call; it replaces any Oplus flags already present.
            baseIntent.setOplusFlags(805306368);
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape; the return type only lets callers
        // write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
