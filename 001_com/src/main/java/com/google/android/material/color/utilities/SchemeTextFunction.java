package com.google.android.material.color.utilities;

import com.nearme.note.util.PrivacyEncryptUtil;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.WordElement;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Kinds 0 to 4 map a scheme; the others mask a String, get content bounds, stream a word's
 * alternatives, or turn a Path into text.
 */
public final /* synthetic */ class SchemeTextFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeTextFunction(int i) {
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
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 4:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 5:
                return PrivacyEncryptUtil.INSTANCE.getENCRYPT_NO_FIST_THREE_AND_LAST_ONE().apply((String) obj);
            case 6:
                Element2 element2 = (Element2) obj;
                // Touches Element2 only; the content box comes from the element itself.
                AtomicInteger counter = Element2.idCounter;
                return element2.getContentBoundBox();
            case 7:
                return ((WordElement) obj).candidates.stream();
            default:
                return ((Path) obj).toString();
        }
    }
}
