package com.google.android.material.color.utilities;

import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.galnolia.penengine.sdk.local.SelectObjectWrapper;
import com.galnolia.penengine.sdk.operate.edit.DataType;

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
            case 0:
                return MaterialDynamicColors.z1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.e1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.G0((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.r0((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.D0((DynamicScheme) obj);
            case 5:
                return DictManager.extractDictName((DictConfig) obj);
            default:
                return SelectObjectWrapper.newArrayList((DataType) obj);
        }
    }
}
