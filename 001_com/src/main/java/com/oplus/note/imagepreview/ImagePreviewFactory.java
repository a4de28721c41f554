/*
 * Registers a factory whose newInstance returns a new ImagePreviewStarter as the image preview
 * launcher.
 */
package com.oplus.note.imagepreview;

import android.content.Context;

import androidx.annotation.Keep;

import com.oplus.note.module.ModuleRegistry;
import com.oplus.note.module.api.preview.ImagePreviewLauncher;
import com.oplus.note.module.api.preview.PreviewModuleFactory;

import java.util.HashMap;

@Keep
public class ImagePreviewFactory implements PreviewModuleFactory {

    static {
        // The entry goes under the PreviewModuleFactory key only when this class is first
        // initialized.
        ImagePreviewFactory factory = new ImagePreviewFactory();
        ModuleRegistry.factories.put(PreviewModuleFactory.class, factory);
    }

    @Override // com.oplus.note.module.api.preview.PreviewModuleFactory
    public ImagePreviewLauncher newInstance(Context context) {
        ImagePreviewStarter starter = new ImagePreviewStarter();
        HashMap providers = ModuleRegistry.factories;
        return starter;
    }
}
