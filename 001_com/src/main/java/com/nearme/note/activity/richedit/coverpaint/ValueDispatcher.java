/*
 * Function1 with an untyped target that forwards its argument by kind. Kind 0 treats the target as
 * WVAdapterCoverPaint and the argument as Float. Any other kind treats them as the cover-paint
 * fragment and a Boolean for registerObservers$lambda$0.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class ValueDispatcher implements Function1 {
    public final int $kind;
    public final Object target;

    public ValueDispatcher(Object obj, int kind) {
        this.$kind = kind;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                return WVAdapterCoverPaint.onLayoutCoverPaint$lambda$63$lambda$62$lambda$61((WVAdapterCoverPaint) this.target, (Float) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.registerObservers$lambda$0((WVNoteViewEditFragmentCoverPaint) this.target, (Boolean) obj);
        }
    }
}
