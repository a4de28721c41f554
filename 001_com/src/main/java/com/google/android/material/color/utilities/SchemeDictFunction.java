package com.google.android.material.color.utilities;

import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.galnolia.penengine.sdk.operate.edit.DataType;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Kinds 0 to 4 map a DynamicScheme; 5 pulls a dictionary name from a DictConfig, and any other
 * kind builds a list for a DataType.
 */
public final /* synthetic */ class SchemeDictFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeDictFunction(int i) {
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
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 5:
                // DictManager's map of its dynamic dictionaries to their names.
                return ((DictConfig) obj).getDictName();
            default:
                // SelectObjectWrapper's grouping of handles by data type: a new list for a type.
                DataType type = (DataType) obj;
                return new ArrayList<>();
        }
    }
}
