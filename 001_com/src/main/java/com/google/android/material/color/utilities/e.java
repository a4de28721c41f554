/*
 * Maps one input object to one result; the constructor fixes the branch through kind, and an
 * instance holds no other state, so it gives the same mapping on every call. Kinds 0 to 5 give a
 * scheme's highest surface. Kinds 6 to 10 convert map entries, cell elements, text lines, element
 * lists and solver numbers. Every other kind, negative ones included, checks a file filter for
 * null and returns it unchanged.
 */
package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.CellElement;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Table;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.solver.SolverNumber;
import com.galnolia.calculator.ink.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.io.filefilter.IOFileFilter;

public final /* synthetic */ class e implements Function {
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
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 6:
                Map.Entry entry = (Map.Entry) obj;
                // A key "x" with value "2" gives "x=2".
                return ((String) entry.getKey()) + "=" + ((String) entry.getValue());
            case 7:
                Element2 element2 = (Element2) obj;
                // A cell is replaced by its content; any other element is returned as given.
                return element2 instanceof CellElement ? ((CellElement) element2).content : element2;
            case 8:
                return new Pair((TextLineElement) obj, new int []{-1, 0});
            case 9:
                return new Table((List) obj);
            case 10:
                return ((SolverNumber) obj).divide(SolverNumber.HUNDRED);
            default:
                IOFileFilter iOFileFilter = (IOFileFilter) obj;
                // Throws NullPointerException on a null filter instead of passing null on.
                Objects.requireNonNull(iOFileFilter);
                return iOFileFilter;
        }
    }

    public /* synthetic */ e(int i) {
        this.kind = i;
    }
}
