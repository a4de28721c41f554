package com.google.android.material.color.utilities;

import com.oplus.dmp.sdk.index.IndexError;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.WordElement;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A stateless Function whose branch is picked by kind. Kinds 0 to 3 map a DynamicScheme, and the
 * rest handle index errors, streams and word text.
 */
public final /* synthetic */ class SchemeValueFunction2 implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeValueFunction2(int i) {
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
                return ((IndexError.Error) obj).getErrorData();
            case 5:
                Stream stream = (Stream) obj;
                // This read only touches Element2 so its static state is set up; the stream comes
                // back unchanged.
                AtomicInteger counter = Element2.idCounter;
                return stream;
            default:
                WordElement wordElement = (WordElement) obj;
                // The text is built once and cached on the element; the cached string is reused on
                // later calls.
                if (wordElement.text == null) {
                    List list = wordElement.candidates;
                    if (list.isEmpty()) {
                        // When there are no alternatives the result is an empty string, and
                        // nothing is cached, so the next call checks again.
                        return "";
                    }
                    // Only the first alternative is used; its content items are mapped to strings
                    // and joined with no separator.
                    wordElement.text = (String) ((List) ((Alternative) list.get(0)).getContent()).stream().map(new c0(6)).collect(Collectors.joining());
                }
                return wordElement.text;
        }
    }
}
