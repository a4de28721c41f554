/*
 * Maps the two entry names under R$mipmap to fixed int identifiers.
 */
package com.oplus.note.ai_extract;

public final class R$mipmap {
    public static final int ic_launcher = 2131755008;
    public static final int ic_launcher_round = 2131755009;

    private R$mipmap() {
    }
}
