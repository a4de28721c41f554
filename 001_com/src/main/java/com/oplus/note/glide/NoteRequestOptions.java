package com.oplus.note.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options type whose overrides only narrow the return type to NoteRequestOptions, so chained
 * calls keep this class. Each cast holds only because the superclass returns this same instance or
 * a clone of it.
 */
public final class NoteRequestOptions extends RequestOptions {
    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions apply(@NonNull BaseRequestOptions options) {
        // Merges the given options into this instance and returns it, typed as this class.
        return (NoteRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public final BaseRequestOptions c() {
        return (NoteRequestOptions) super.c();
    }

    @Override
    @CheckResult
    public final Object clone() {
        // Cloning goes through e_4, which keeps the clone typed as NoteRequestOptions and not as
        // the base class.
        return (NoteRequestOptions) super.e_4();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions decode(@NonNull Class cls) {
        return (NoteRequestOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (NoteRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (NoteRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions j(@DrawableRes int resId) {
        return (NoteRequestOptions) super.j(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions k(@Nullable Drawable drawable) {
        return (NoteRequestOptions) super.k(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions q() {
        return (NoteRequestOptions) super.q();
    }

    @Override
    @NonNull
    public final BaseRequestOptions p() {
        // Sets w directly and returns this without the superclass call, so no new options object
        // is made.
        this.w = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions r() {
        return (NoteRequestOptions) super.r();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions s() {
        return (NoteRequestOptions) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions override(int width, int height) {
        return (NoteRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions w(@DrawableRes int resId) {
        return (NoteRequestOptions) super.w(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions priority(@NonNull Priority priority) {
        return (NoteRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (NoteRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions B(@NonNull com.bumptech.glide.load.c value) {
        // Forwards the value to the superclass B and narrows the result type.
        return (NoteRequestOptions) super.B(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions C() {
        return (NoteRequestOptions) super.C();
    }

    @Override
    @CheckResult
    public final BaseRequestOptions e_4() {
        return (NoteRequestOptions) super.e_4();
    }

    @CheckResult
    @NonNull
    public final NoteRequestOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (NoteRequestOptions) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions D(@NonNull Transformation transformation) {
        // Applies the transformation through transform with true as the second argument, not
        // through the superclass D.
        return (NoteRequestOptions) transform(transformation, true);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions I() {
        return (NoteRequestOptions) super.I();
    }
}
