package com.google.android.material.color.utilities;

import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;

import java.util.function.Function;

/**
 * Kind 0 maps a DynamicScheme through M; any other kind returns the Normalizer's name.
 */
public final /* synthetic */ class SchemeNameFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeNameFunction(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.M((DynamicScheme) obj);
            default:
                return ((Normalizer) obj).getName();
        }
    }
}
