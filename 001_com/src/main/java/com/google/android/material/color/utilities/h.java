package com.google.android.material.color.utilities;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Stateless dispatcher; kinds 0 to 3 map a DynamicScheme.
 */
public final /* synthetic */ class h implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.T0((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.B((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.c((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.s((DynamicScheme) obj);
            default:
                // Ignores its input and returns a new list on every call, so it fits
                // computeIfAbsent without sharing lists.
                return new ArrayList();
        }
    }

    public /* synthetic */ h(int i) {
        this.kind = i;
    }
}
