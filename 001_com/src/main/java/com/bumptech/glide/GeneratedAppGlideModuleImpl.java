package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.oplus.note.glide.ApplicationGlideModel;
import com.oplus.note.glide.NoteRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The entry that Glide's annotation processor generates for an app (this build runs no annotation
 * processing): Glide loads it by this name, applies the app's module ApplicationGlideModel and makes
 * every request manager a NoteRequestManager, the type that the app's callers cast Glide.with(...) to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final ApplicationGlideModel appGlideModule = new ApplicationGlideModel();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return NoteRequestManager::new;
    }
}
