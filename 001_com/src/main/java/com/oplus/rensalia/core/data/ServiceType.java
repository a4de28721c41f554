/*
 * Maps each service constant to an Android package name, with NONE holding an empty string.
 * getEntries returns a Kotlin EnumEntries list built once from values(), in declaration order.
 */
package com.oplus.rensalia.core.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServiceType {
    NONE(""),
    RENSALIA("com.oplus.rensalia"),
    OCRSERVICE("com.coloros.ocrservice");
    
    private static final EnumEntries<ServiceType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String pkgName;

    ServiceType(String str) {
        this.pkgName = str;
    }

    public static EnumEntries<ServiceType> getEntries() {
        return $ENTRIES;
    }

    public final String getPkgName() {
        return this.pkgName;
    }
}
