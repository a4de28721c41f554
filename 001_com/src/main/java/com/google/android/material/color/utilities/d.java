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
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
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
