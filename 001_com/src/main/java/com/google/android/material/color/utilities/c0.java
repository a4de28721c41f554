package com.google.android.material.color.utilities;

import com.google.protobuf.LegacyUnredactedTextFormat;
import com.galnolia.calculator.ink.model.Character;
import com.galnolia.calculator.ink.model.Element2;

import java.util.List;
import java.util.function.Function;

/**
 * Stateless dispatcher; each kind expects a different input type, so the caller must pair kind and
 * argument correctly.
 */
public final /* synthetic */ class c0 implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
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
                return LegacyUnredactedTextFormat.legacyUnredactedStringValueOf(obj);
            case 4:
                return ((List) obj).stream();
            case 5:
                return ((Element2) obj).getAllGraphics().stream();
            default:
                Character character = (Character) obj;
                // The recognized text is computed once and cached on the element, so later calls
                // skip the candidate lookup.
                if (character.text == null) {
                    if (character.candidates.isEmpty()) {
                        // With no candidates the result is an empty string, and nothing is cached,
                        // so a later call tries again.
                        return "";
                    }
                    // Takes the first candidate and turns the visible space glyph into a real
                    // space; for example "a␣b" becomes "a b".
                    character.text = character.candidates.get(0).getContent().replace("␣", " ");
                }
                return character.text;
        }
    }

    public /* synthetic */ c0(int i) {
        this.kind = i;
    }
}
