package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.RowElement;

import java.util.List;
import java.util.function.Function;

/**
 * Stateless dispatcher; kinds 0 to 4 map a DynamicScheme.
 */
public final /* synthetic */ class k implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.L0((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.b1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.Q0((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.j((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.X((DynamicScheme) obj);
            default:
                // Any kind of 5 or more wraps a list into a RowElement.
                return new RowElement((List) obj);
        }
    }

    public /* synthetic */ k(int i) {
        this.kind = i;
    }
}
