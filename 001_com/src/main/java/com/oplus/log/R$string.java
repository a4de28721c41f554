/*
 * Holds one static int constant, app_name; the private constructor blocks instantiation.
 */
package com.oplus.log;

public final class R$string {
    private R$string() {
    }

    public static final int app_name = 2131951872;
}
