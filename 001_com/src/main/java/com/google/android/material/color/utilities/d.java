package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Operator2;
import com.galnolia.calculator.ink.solver.SolverNumber;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

/**
 * Stateless dispatcher mixing color lookups with solver and file mappings; kind must match the
 * input type.
 */
public final /* synthetic */ class d implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.p((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.C0((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.i((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.g((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.S1((DynamicScheme) obj);
            case 5:
                // Only element 0 of the list is used; an empty list throws
                // IndexOutOfBoundsException.
                return new Operator2((Element2) ((List) obj).get(0));
            case 6:
                // Computes the reciprocal, so 4 maps to 1/4; a zero input behaves however
                // SolverNumber division treats zero.
                return SolverNumber.ONE.divide((SolverNumber) obj);
            default:
                return ((Path) obj).toFile();
        }
    }

    public /* synthetic */ d(int i) {
        this.kind = i;
    }
}
