/*
 * Puts one EditorFactory into the shared ModuleRegistry factories map when the class is
 * initialized, keyed by the EditorModuleApi interface. That registered factory then returns a new
 * EditorImpl on each newInstance call.
 */
package com.oplus.screenshot.editor;

import android.content.Context;

import androidx.annotation.Keep;

import com.oplus.note.module.ModuleRegistry;
import com.oplus.note.module.api.editor.EditorModule;
import com.oplus.note.module.api.editor.EditorModuleApi;

import java.util.HashMap;

/**
 * Keep stops code shrinkers from stripping or renaming this class.
 */
@Keep
public class EditorFactory implements EditorModuleApi {
    static {
        // Registration runs only during static initialization, so the factory is not in the map
        // until something first loads EditorFactory.
        ModuleRegistry.factories.put(EditorModuleApi.class, new EditorFactory());
    }

    @Override // com.oplus.note.module.api.editor.EditorModuleApi
    public EditorModule newInstance(Context appContext) {
        // Each call builds a separate EditorImpl instead of reusing an earlier one.
        EditorModule editorModule = new EditorImpl();
        HashMap registeredModules = ModuleRegistry.factories;
        return editorModule;
    }
}
