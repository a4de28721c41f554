package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.util.Pair;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

/**
 * Kinds 0 to 3 map a scheme; kind 4 takes a pair's Element2 key, kind 5 groups a list by
 * delimiters, and any other kind turns a Path into a File.
 */
public final /* synthetic */ class ModelPairFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ ModelPairFunction(int i) {
        this.kind = i;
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
                return (Element2) ((Pair) obj).getKey();
            case 5:
                return Group.groupByDelimiters((List) obj);
            default:
                return ((Path) obj).toFile();
        }
    }
}
