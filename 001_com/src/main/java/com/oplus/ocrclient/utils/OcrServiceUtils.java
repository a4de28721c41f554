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
}
