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
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 1:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 2:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            default:
                // Any kind other than 0, 1 or 2 lands here and casts to DictConfig.
                return ((DictConfig) obj).getDictName();
        }
    }

    public /* synthetic */ a0(int i) {
        this.kind = i;
    }
}
