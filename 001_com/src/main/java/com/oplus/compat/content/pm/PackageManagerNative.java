/*
 * Sets the version constant once, when the class first loads. The static block first decides
 * whether the content provider registered under CompatUtils.AUTHORITY belongs to
 * CompatUtils.PROVIDER_PACKAGE, and keeps that answer in the shared CompatUtils.sProviderMatched.
 * Only on a match does it issue the PackageManager request, and then it assigns version.
 */
package com.oplus.compat.content.pm;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.epona.Request;
import com.oplus.epona.c;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PackageManager兼容内容
 */
public final class PackageManagerNative {
    private static final String TAG = "PackageManagerNative";

    /**
     * 此版本OPLUSOS sdk兼容层的版本
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static final int version;


    static {
        try {
            // A non-null cached flag from an earlier check is reused instead of resolving the
            // provider again.
            AtomicBoolean cached = CompatUtils.sProviderMatched;
            boolean matched = false;
            if (cached != null) {
                matched = cached.get();
            } else {
                Context context = c.b().j;
                if (context != null) {
                    ProviderInfo info = context.getPackageManager()
                            .resolveContentProvider(CompatUtils.AUTHORITY, 128);
                    // If the context or the provider info is null, nothing is cached and matched
                    // stays false, so the request below is skipped.
                    if (info != null) {
                        matched = CompatUtils.PROVIDER_PACKAGE.equals(info.packageName);
                        CompatUtils.sProviderMatched = new AtomicBoolean(matched);
                    }
                }
            }
            if (matched) {
                // queries MATCH_ANY_USER through Epona; the result is not used
                Bundle bundle = new Bundle();
                c.c(new Request("android.content.pm.PackageManager", "MATCH_ANY_USER", bundle, null,
                        null)).a().c.getInt("result");
            }
        } catch (Exception e) {
            // Any exception in this block is only logged, so class loading goes on and version is
            // still assigned below.
            Log.e(TAG, e.toString());
        }
        // version stays 0 if reading CompatUtils throws; otherwise it becomes 2.
        int value = 0;
        try {
            // initializes CompatUtils
            String authority = CompatUtils.AUTHORITY;
            value = 2;
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        version = value;
    }
}
