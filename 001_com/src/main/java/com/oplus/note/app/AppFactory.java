/*
 * Registers one AppFactory in ModuleRegistry.factories under AppModuleApi.class when the class is
 * initialized; each newInstance call then returns a new DefaultAppModule and ignores the context.
 */
package com.oplus.note.app;

import android.content.Context;

import androidx.annotation.Keep;

import com.oplus.note.module.ModuleRegistry;
import com.oplus.note.module.api.app.AppModule;
import com.oplus.note.module.api.app.AppModuleApi;

import java.util.HashMap;

@Keep
public class AppFactory implements AppModuleApi {
    static {
        AppFactory factory = new AppFactory();
        ModuleRegistry.factories.put(AppModuleApi.class, factory);
    }

    @Override
    public AppModule newInstance(Context context) {
        DefaultAppModule module = new DefaultAppModule();
        HashMap factories = ModuleRegistry.factories;
        return module;
    }
}
