/*
 * Math region holding recognition alternatives, extra traces, bounds and an optional solver
 * context. Its single child and its kind text both come from the first alternative, with the kind
 * rendered as LaTeX between dollar signs. A rendering color starts at the shared default and is
 * replaced only when a different ARGB value is set.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.LatexSymbols;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.ref.jlatexmath.awt.Color;

import java.util.Collections;
import java.util.List;

/**
 * Math element holding alternative recognition candidates.
 */
public class MathElement extends Element2<Element2> implements Kinded, Refreshable {
    /**
     * Default ink color with components 0, 128, 255; every new element starts with this shared
     * instance.
     */
    public static final Color DEFAULT_COLOR = new Color(0, 128, 255);

    public final List<Alternative<Element2>> candidates;
    public final List<Trace2> additionalTraces;
    public final SolverContext solverContext;

    public Color color = DEFAULT_COLOR;

    public MathElement(List<Alternative<Element2>> candidates, List<Trace2> additionalTraces, BoundBox box, SolverContext solverContext) {
        this.candidates = candidates;
        this.additionalTraces = additionalTraces;
        this.solverContext = solverContext;
        this.boundBox = box;
        invalidateCache();
    }

    @Override
    public final String getTypeName() {
        return "Math";
    }

    @Override
    public final String getKind() {
        // An empty candidate list gives ""; otherwise a top tree that renders as x^2 yields
        // "$x^2$". The result is not cached, so each call converts again.
        return candidates.isEmpty() ? "" : "$" + LatexConverter.toLatexString(candidates.get(0).getContent()) + "$";
    }

    @Override
    public final void refresh() {
        invalidateCache();
        LatexSymbols.loadSymbols();
        throw null;
    }

    @Override
    public final List<? extends GraphicObject> getGraphics() {
        LatexSymbols.loadSymbols();
        throw null;
    }

    public List<Alternative<Element2>> getCandidates() {
        return candidates;
    }

    @Override
    public final List<Trace2> getTraces() {
        return additionalTraces;
    }

    @Override
    public final List<Element2> getChildren() {
        // Only the top alternative is exposed, as a single child, so tree walks such as
        // ElementModifier see exactly one child.
        return candidates.isEmpty() ? Collections.emptyList() : Collections.singletonList(candidates.get(0).getContent());
    }

    /**
     * Change the color of the ink for the rendering.
     *
     * @param argbInt integer representation of the color (0xAARRGGBB).
     */
    public final void setColor(int argbInt) {
        Color newColor = new Color(argbInt);
        // Integer color values are compared, so setting the same ARGB value again keeps the
        // current instance and logs nothing.
        if (color.getColorInt() != newColor.getColorInt()) {
            color = newColor;
            LogUtil.i("Math", "Color changed: " + argbInt);
        }
    }
}
