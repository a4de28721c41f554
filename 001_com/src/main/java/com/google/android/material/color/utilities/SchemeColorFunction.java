package com.google.android.material.color.utilities;

import com.nearme.note.util.PrivacyEncryptUtil;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.model.Element2;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Kinds 0 to 2 map a scheme, kind 3 hashes a String, and every other kind returns a
 * GraphicObject's bounds.
 */
public final /* synthetic */ class SchemeColorFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeColorFunction(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 1:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 2:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 3:
                return PrivacyEncryptUtil.INSTANCE.getENCRYPT_HASH().apply((String) obj);
            case 4:
                GraphicObject graphicObject = (GraphicObject) obj;
                // Touches Element2 only; kinds 4 and above give the same bounds.
                AtomicInteger counter = Element2.idCounter;
                return graphicObject.getBounds();
            default:
                return ((GraphicObject) obj).getBounds();
        }
    }
}
