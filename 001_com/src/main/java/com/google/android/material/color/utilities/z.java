/*
 * Maps one input by the case index fixed at construction, using the captured target: the highest
 * surface of a scheme, a merge of two recognition candidates, or a superscript change to a script
 * element.
 */
package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.ScriptElement;
import com.galnolia.calculator.ink.model.SuperscriptBuilder;
import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.HashMap;
import java.util.function.Function;

/**
 * The target's type depends on the case index: colors for 0, a Candidate for 1, an
 * ElementConverter otherwise.
 */
public final class z implements Function {
    public final int kind;
    public final Object target;

    public z(Object target, int caseIndex) {
        this.kind = caseIndex;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.kind;
        Object target = this.target;
        switch (caseIndex) {
            case 0:
                return ((MaterialDynamicColors) target).highestSurface((DynamicScheme) obj);
            case 1: {
                Alternative first = (Candidate) target;
                Alternative second = (Candidate) obj;
                HashMap latexMap = LatexConverter.latexToUnicode;
                // Puts the captured candidate's text first, then the argument's, separated by one
                // space; both contents must be Strings or the cast throws.
                String content = (String) first.getContent() + " " + (String) second.getContent();
                double confidence = first.getConfidence();
                // Confidences multiply, so "x" at 0.9 with "2" at 0.5 gives "x 2" at 0.45; when
                // both lie in 0 to 1 the merged score never exceeds the weaker one.
                double combinedConfidence = second.getConfidence() * confidence;
                return new Candidate(content, combinedConfidence);
            }
            default: {
                ScriptElement scriptElement = (ScriptElement) obj;
                // The target must implement both ElementConverter and ElementModifier, or the
                // casts throw.
                return ((ElementModifier) ((ElementConverter) target)).modify(scriptElement, new SuperscriptBuilder(scriptElement, 0));
            }
        }
    }
}
