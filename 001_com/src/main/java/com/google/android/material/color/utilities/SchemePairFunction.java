package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.util.Pair;

import java.util.function.Function;

import org.apache.commons.io.FileUtils;

/**
 * Kinds 0 to 3 map a DynamicScheme; kind 4 reads x from a pair's Point2 key, and any other kind
 * passes a String to FileUtils.q.
 */
public final /* synthetic */ class SchemePairFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemePairFunction(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.s0((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.t((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.V((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.y0((DynamicScheme) obj);
            case 4:
                // The x field gets autoboxed, so a null key throws NullPointerException.
                return ((Point2) ((Pair) obj).getKey()).x;
            default:
                return FileUtils.q((String) obj);
        }
    }
}
