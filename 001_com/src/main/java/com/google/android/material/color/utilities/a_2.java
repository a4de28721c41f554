package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Drawing;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;

import java.util.function.Function;

/**
 * Kind 0 needs a TonalPalette target and kind 1 or more needs an ElementConverter target; a
 * mismatched pair fails with ClassCastException on apply.
 */
public final /* synthetic */ class a_2 implements Function {
    public final /* synthetic */ Object target;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // The material library's palette function of a colour made from a fixed palette
                // (merged here, created only by the library): that palette.
                return (TonalPalette) this.target;
            default:
                ElementConverter elementConverter = (ElementConverter) this.target;
                Element2 element = (Element2) obj;
                // The cast to Drawing fails unless the caller only maps elements already known to
                // be drawings.
                return elementConverter.visitDrawing((Drawing) element);
        }
    }

    public /* synthetic */ a_2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
