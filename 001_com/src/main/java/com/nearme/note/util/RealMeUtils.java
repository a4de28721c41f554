/*
 * Computes once, when the class loads, whether Build.BRAND equals the brand constant, ignoring
 * case.
 */
package com.nearme.note.util;

import android.os.Build;

public class RealMeUtils {

    public static final boolean IS_REALME = RealMeUtils.BRAND_REALME.equalsIgnoreCase(Build.BRAND);

    private static final String BRAND_REALME = "Realme";
}
