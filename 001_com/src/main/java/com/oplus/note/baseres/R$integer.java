/*
 * Holds integer resource identifiers for seven sizes, all set in the static block; they are
 * consecutive in declaration order, from size_12 at 2131427463 through size_30 at 2131427469.
 */
package com.oplus.note.baseres;

public final class R$integer {
    public static final int size_12;
    public static final int size_14;
    public static final int size_16;
    public static final int size_18;
    public static final int size_20;
    public static final int size_24;
    public static final int size_30;

    static {
        size_12 = 2131427463;
        size_14 = 2131427464;
        size_16 = 2131427465;
        size_18 = 2131427466;
        size_20 = 2131427467;
        size_24 = 2131427468;
        size_30 = 2131427469;
    }

    private R$integer() {
    }
}
