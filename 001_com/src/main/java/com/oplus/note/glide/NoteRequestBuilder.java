package com.oplus.note.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request builder whose overrides re-cast results to NoteRequestBuilder so chained calls keep the
 * subtype.
 */
public final class NoteRequestBuilder<TranscodeType> extends RequestBuilder {
    // Unusable constructor; always fails.
    public NoteRequestBuilder() {
        super(null, null, null, null);
        throw null;
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder K_2(@NonNull BaseRequestOptions options) {
        return (NoteRequestBuilder) super.K_2(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions apply(@NonNull BaseRequestOptions options) {
        // apply forwards to K_2, so both names do the same thing.
        return (NoteRequestBuilder) super.K_2(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions decode(@NonNull Class cls) {
        return (NoteRequestBuilder) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (NoteRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (NoteRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions j(@DrawableRes int resId) {
        return (NoteRequestBuilder) super.j(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions k(@Nullable Drawable drawable) {
        return (NoteRequestBuilder) super.k(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions q() {
        return (NoteRequestBuilder) super.q();
    }

    @Override
    @CheckResult
    public final RequestBuilder M_2() {
        return (NoteRequestBuilder) super.M_2();
    }

    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> copyBuilder() {
        // Typed copy through the superclass d, returned as NoteRequestBuilder with its type
        // argument.
        return (NoteRequestBuilder) super.d();
    }

    @Override
    @NonNull
    public final BaseRequestOptions p() {
        // Sets w directly and returns this without any superclass call.
        this.w = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions r() {
        return (NoteRequestBuilder) super.r();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions s() {
        return (NoteRequestBuilder) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions u(int size) {
        // Square size: u(100) gives the same result as override(100, 100).
        return (NoteRequestBuilder) super.override(size, size);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions override(int width, int height) {
        return (NoteRequestBuilder) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions w(@DrawableRes int resId) {
        return (NoteRequestBuilder) super.w(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions priority(@NonNull Priority priority) {
        return (NoteRequestBuilder) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (NoteRequestBuilder) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions B(@NonNull com.bumptech.glide.load.c value) {
        return (NoteRequestBuilder) super.B(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions C() {
        return (NoteRequestBuilder) super.C();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions D(@NonNull Transformation transformation) {
        // Applies the transformation through transform with true as the second argument, not
        // through the superclass D.
        return (NoteRequestBuilder) transform(transformation, true);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions H(@NonNull Transformation[] transformations) {
        return (NoteRequestBuilder) super.H(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions I() {
        return (NoteRequestBuilder) super.I();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (NoteRequestBuilder) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder Q(@Nullable GradientDrawable gradientDrawable) {
        return (NoteRequestBuilder) super.Q(gradientDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable File file) {
        // The File, Object and String loads all go through U instead of each superclass load
        // overload.
        return (NoteRequestBuilder) U(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder S(@Nullable Object obj) {
        return (NoteRequestBuilder) U(obj);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String str) {
        return (NoteRequestBuilder) U(str);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder J(@Nullable RequestListener listener) {
        return (NoteRequestBuilder) super.J(listener);
    }

    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        // Typed form of override that returns NoteRequestBuilder with its type argument, so no
        // cast is needed.
        return (NoteRequestBuilder) super.override(width, height);
    }

    @Override
    @CheckResult
    public final Object clone() {
        // clone and e_4 both go through M_2, so they copy the builder the same way.
        return (NoteRequestBuilder) super.M_2();
    }

    /**
     * The only usable constructor; NoteRequestManager.as calls it.
     */
    public NoteRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    @CheckResult
    public final BaseRequestOptions e_4() {
        return (NoteRequestBuilder) super.M_2();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions d() {
        return (NoteRequestBuilder) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions l() {
        return (NoteRequestBuilder) super.l();
    }
}
