package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.SymbolElement;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

/**
 * Stateless dispatcher; kind 1 rebuilds a square root from a two-element list.
 */
public final /* synthetic */ class h0 implements Function {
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
                List list = (List) obj;
                Element2 first = (Element2) list.get(0);
                Element2 second = (Element2) list.get(1);
                // A missing first element becomes an empty group, and a missing second element
                // returns the first alone, so the list must always have two slots, even if null.
                return first == null ? new SquareRoot(Group.emptyGroup(), (SymbolElement) second) : second != null ? new SquareRoot(first, (SymbolElement) second) : first;
            default:
                return ((Path) obj).toFile();
        }
    }

    public /* synthetic */ h0(int i) {
        this.kind = i;
    }
}
