package com.google.android.material.color.utilities;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.function.Function;

/**
 * One Function class serves several unrelated call sites; the kind field picks which body runs, so
 * a kind value must never be reused for another target.
 */
public final /* synthetic */ class a0 implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.P((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.S0((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.F1((DynamicScheme) obj);
            default:
                // Any kind other than 0, 1 or 2 lands here and casts to DictConfig.
                return ((DictConfig) obj).getDictName();
        }
    }

    public /* synthetic */ a0(int i) {
        this.kind = i;
    }
}
