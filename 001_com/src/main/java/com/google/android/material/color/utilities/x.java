package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.Underscript;
import com.galnolia.calculator.ink.solver.ExpressionParser;
import com.galnolia.calculator.ink.solver.SolverNumber;
import com.galnolia.calculator.ink.solver.operator.FirstKnown;

import java.util.List;
import java.util.function.Function;

/**
 * The case index fixed in the constructor selects the body; a wrong argument type for that case
 * fails with ClassCastException.
 */
public final class x implements Function {
    public final int kind;

    public x(int caseIndex) {
        this.kind = caseIndex;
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
                Element2 first = (Element2) ((List) obj).get(0);
                Element2 second = (Element2) ((List) obj).get(1);
                // Same null handling as the overscript merge: missing script returns the base,
                // missing base becomes an empty group.
                return second == null ? first : first == null ? new Underscript(Group.emptyGroup(), (SymbolElement) second) : new Underscript(first, (SymbolElement) second);
            default:
                SolverNumber number = (SolverNumber) obj;
                // The operator read here is not used: it only sets up ExpressionParser, whose
                // operator functions these are (negation, reciprocal and a hundredth stand in
                // SchemeStreamFunction, d and e); this one is the absolute value.
                FirstKnown equalityOperator = ExpressionParser.equalityOperator;
                return number.signum() < 0 ? number.negate() : number;
        }
    }
}
