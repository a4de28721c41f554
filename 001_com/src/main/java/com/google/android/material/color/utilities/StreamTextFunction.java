package com.google.android.material.color.utilities;

import com.google.protobuf.LegacyUnredactedTextFormat;
import com.nearme.note.view.TodoTextView;
import com.galnolia.calculator.ink.model.Element2;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.codec.language.bm.Rule;

/**
 * Kinds 0 to 3 map a scheme; the others format protobuf text, build a link check, get content
 * bounds, pass a stream through, or read phoneme text.
 */
public final /* synthetic */ class StreamTextFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ StreamTextFunction(int i) {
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
                return LegacyUnredactedTextFormat.legacyUnredactedStringValueOf(obj);
            case 5:
                String str = (String) obj;
                // The to-do text's link span of a found link, as TodoSpannableFactory applies it
                // (w kind 5).
                int mode = TodoTextView.TodoSpannableFactory.DEFAULT_FLAGS;
                return new w(5).apply(str);
            case 6:
                return ((Element2) obj).getContentBoundBox();
            case 7:
                Stream stream = (Stream) obj;
                // Touches Element2 only; the stream comes back as it is.
                AtomicInteger counter = Element2.idCounter;
                return stream;
            default:
                return ((Rule.Phoneme) obj).getPhonemeText();
        }
    }
}
