package com.google.android.material.color.utilities;

import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.model.Element2;

import java.util.function.Function;

/**
 * Stateless dispatcher: kinds 0 to 5 map a DynamicScheme, 6 maps a String, 7 and 8 map ink model
 * objects.
 */
public final /* synthetic */ class c implements Function {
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
            case 3:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 4:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 5:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 6:
                return CloudMetaDataRepository.createCallList((String) obj);
            case 7:
                // Returns a stream rather than a list so it can feed flatMap directly.
                return ((Element2) obj).getAllTraces().stream();
            default:
                // Kind 8 and every higher value reach this cast to GraphicObject.
                return ((GraphicObject) obj).getBounds();
        }
    }

    public /* synthetic */ c(int i) {
        this.kind = i;
    }
}
