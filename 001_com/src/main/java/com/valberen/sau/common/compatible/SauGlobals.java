/*
 * Static slot holding the SauTag last published by the update checker.
 */
package com.valberen.sau.common.compatible;

public final class SauGlobals {
    public static SauTag sharedClient;
}
