package com.google.android.material.color.utilities;

import com.nearme.note.util.PrivacyEncryptUtil;
import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.util.Pair;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Function;

/**
 * Kind picks the converter: scheme mapping, content keeping, taking a pair's key, a soundex step
 * for a Character, or Path to string.
 */
public final /* synthetic */ class SchemeConvertFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeConvertFunction(int i) {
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
                return PrivacyEncryptUtil.INSTANCE.getNO_ENCRYPT().apply((String) obj);
            case 2:
                return (Point2) ((Pair) obj).getKey();
            case 3:
                // commons-codec's rule table step (merged here; only the library creates it): a
                // new rule list for a character.
                Character character = (Character) obj;
                return new ArrayList<>();
            default:
                // Objects.toString gives "null" for a null path rather than throwing.
                return Objects.toString((Path) obj);
        }
    }
}
