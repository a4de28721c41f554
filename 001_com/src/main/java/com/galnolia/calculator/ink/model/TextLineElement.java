/*
 * Handwritten text line holding alternative word sequences, extra traces and bounds. Its children
 * and its kind text come from the first alternative, and the text is joined once and then cached
 * in the text field. An optional glyph, when set, is its only graphic, and refresh clears the
 * valid flag before invalidating the cache.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GlyphObject;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class TextLineElement extends Element2<WordElement> implements Kinded, Refreshable {
    /**
     * Matches a string with at least one Arabic or Hebrew script character; the dot does not cross
     * line breaks because no DOTALL flag is set.
     */
    public static final Pattern ARABIC_HEBREW_PATTERN =
            Pattern.compile("^.*[\\p{Script=Arab}\\p{Script=Hebr}].*$");

    public final List<Alternative<List<WordElement>>> candidates;
    public final List<Trace2> additionalTraces;
    public String text;

    public boolean valid = false;
    public GlyphObject glyph;

    public TextLineElement(
            List<Alternative<List<WordElement>>> candidates,
            List<Trace2> traces,
            BoundBox bounds) {
        this.candidates = candidates;
        this.additionalTraces = traces;
        this.boundBox = bounds;
        invalidateCache();
    }

    @Override
    public final String getTypeName() {
        return "text-line";
    }

    @Override
    public final String getKind() {
        if (text == null) {
            if (candidates.isEmpty()) {
                return "";
            }
            // Joins the mapped strings of the top alternative's words and caches the result; an
            // empty candidate list returns "" on every call without caching.
            text = (String) candidates.get(0).getContent().stream()
                    .map(new com.google.android.material.color.utilities.SchemeValueFunction2(6))
                    .collect(Collectors.joining());
        }
        return text;
    }

    @Override
    public final List<Trace2> getTraces() {
        return additionalTraces;
    }

    @Override
    public final void refresh() {
        valid = false;
        invalidateCache();
    }

    @Override
    public final List<? extends GraphicObject> getGraphics() {
        // Without a glyph the element has no graphics.
        return glyph != null ? Collections.singletonList(glyph) : Collections.emptyList();
    }

    @Override
    public final List<WordElement> getChildren() {
        // Returns the top alternative's own word list rather than a copy, and an empty list when
        // there are no alternatives.
        return candidates.isEmpty() ? Collections.emptyList() : candidates.get(0).getContent();
    }
}
