package com.oplus.ocrclient.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.coloros.ocrservice.IOcrService;

/**
 * Finds the system's OCR service app and the intent that binds its service.
 */
public final class OcrServiceUtils {
    private static final String OCR_SERVICE_PACKAGE = "com.coloros.ocrservice";

    private OcrServiceUtils() {
    }

    /** The OCR service app's package, or null when it is not installed. */
    public static String getOcrServicePackage(Context context) {
        try {
            context.getPackageManager().getPackageInfo(OCR_SERVICE_PACKAGE, 0);
            return OCR_SERVICE_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** An explicit intent for the OCR service, or null when no installed app offers it. */
    public static Intent getOcrServiceIntent(Context context) {
        String pkg = getOcrServicePackage(context);
        if (pkg == null) {
            return null;
        }
        Intent intent = new Intent(IOcrService.DESCRIPTOR).setPackage(pkg);
        return context.getPackageManager().resolveService(intent, 0) != null ? intent : null;
    }

    /** The OCR service app's version code, or -1 when it is not installed. */
    public static int getOcrServiceVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(OCR_SERVICE_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The text of an app's meta-data entry, or null when the app or the entry is missing. */
    public static String getAppMetaData(Context context, String packageName, String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
