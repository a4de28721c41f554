package com.oplus.note.module;

import android.util.Log;

import java.util.HashMap;

/**
 * Loads the listed factory classes once, when this class is first initialized. A class missing
 * from the build is logged and skipped, so the others still load.
 */
public final class ModuleRegistry {

    public static final HashMap factories = new HashMap();

    /** The factory that a module registered for [api], or null when that module is not in the build. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        return (T) factories.get(api);
    }

    static {
        String[] classNames = {
                "com.oplus.note.app.AppFactory",
                "com.oplus.screenshot.editor.EditorFactory",
                "com.oplus.note.imagepreview.ImagePreviewFactory"
        };

        // Loads each factory class that is present in this build.
        for (String className : classNames) {
            try {
                // Class.forName initializes the class, so its static initializer runs at this
                // point.
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.e("FactoryRegistry", e.getMessage(), e);
            }
        }
    }
}
