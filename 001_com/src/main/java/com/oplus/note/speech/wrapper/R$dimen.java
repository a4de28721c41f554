/*
 * Holds int identifiers of dimension resources whose names give dp and sp sizes, two of them
 * tagged for a forced alert; the sizes themselves live in the resources.
 */
package com.oplus.note.speech.wrapper;

public final class R$dimen {
    public static final int dp_1 = 2131167158;
    public static final int dp_24 = 2131167215;
    public static final int dp_36 = 2131167239;
    public static final int dp_4 = 2131167243;
    public static final int dp_40 = 2131167244;
    public static final int dp_44 = 2131167248;
    public static final int dp_78 = 2131167285;
    public static final int dp_90 = 2131167294;
    public static final int dp_force_alert_312 = 2131167356;
    public static final int sp_14 = 2131168687;
    public static final int sp_force_alert_24 = 2131168706;

    private R$dimen() {
    }
}
