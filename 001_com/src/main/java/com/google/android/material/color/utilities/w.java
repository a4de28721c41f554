package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.oplus.richtext.core.html.HtmlAttributes;
import com.oplus.richtext.core.spans.NoteURLSpan;

import java.util.function.Function;

/**
 * The case index fixed in the constructor selects the body; a wrong argument type for that case
 * fails with ClassCastException.
 */
public final class w implements Function {
    public final int kind;

    public w(int caseIndex) {
        this.kind = caseIndex;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 5:
                // A link found in a to-do's text: a plain link span that opens its url.
                return new NoteURLSpan((String) obj, "a", new HtmlAttributes(), true, false);
            default:
                // The box an ink element takes on the canvas.
                return ((Element2) obj).getBoundBox();
        }
    }
}
