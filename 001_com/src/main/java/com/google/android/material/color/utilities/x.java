package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.Underscript;
import com.galnolia.calculator.ink.solver.ExpressionParser;
import com.galnolia.calculator.ink.solver.SolverNumber;
import com.galnolia.calculator.ink.solver.operator.BaseOperator;

import java.util.List;
import java.util.function.Function;

/**
 * The case index fixed in the constructor selects the body; a wrong argument type for that case
 * fails with ClassCastException.
 */
public final class x implements Function {
    public final int a;

    public x(int caseIndex) {
        this.a = caseIndex;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.L((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.C1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.Z((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.m0((DynamicScheme) obj);
            case 4:
                Element2 first = (Element2) ((List) obj).get(0);
                Element2 second = (Element2) ((List) obj).get(1);
                // Same null handling as the overscript merge: missing script returns the base,
                // missing base becomes an empty group.
                return second == null ? first : first == null ? new Underscript(Group.emptyGroup(), (SymbolElement) second) : new Underscript(first, (SymbolElement) second);
            default:
                SolverNumber number = (SolverNumber) obj;
                // The default operator read here is not used; the result comes only from the
                // converter.
                BaseOperator defaultOperator = ExpressionParser.defaultOperator;
                return SolverNumber.Converter.convert(number);
        }
    }
}
