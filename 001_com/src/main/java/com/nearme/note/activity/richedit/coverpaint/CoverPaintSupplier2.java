/*
 * Function0 bound to one cover-paint fragment that returns a value from one of two static fragment
 * helpers, chosen by kind. Kind 0 asks panelAddCustomizePaletteView$lambda$78, and any other kind
 * asks supplyFragmentValue. The result goes back unchanged to whoever invokes it.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class CoverPaintSupplier2 implements Function0 {
    public final int $kind;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public CoverPaintSupplier2(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, int kind) {
        this.$kind = kind;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.panelAddCustomizePaletteView$lambda$78(this.fragment);
            default:
                return WVNoteViewEditFragmentCoverPaint.supplyFragmentValue(this.fragment);
        }
    }
}
