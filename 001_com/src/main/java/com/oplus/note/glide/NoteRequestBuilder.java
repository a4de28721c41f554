/*
 * Glide request builder whose option, transform and load calls each delegate to RequestBuilder and
 * cast the result back to NoteRequestBuilder, so a chain started from NoteRequestManager keeps
 * this type to its end. Instances come from the four-argument constructor, which
 * NoteRequestManager.as calls. The casts hold because the base methods return either this builder
 * or a copy made by clone, and Object.clone keeps the runtime class. The overrides add no state of
 * their own.
 */
package com.oplus.note.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public final class NoteRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    // Unusable constructor; always fails.
    public NoteRequestBuilder() {
        super(null, null, null, null);
        throw null;
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder's options; the base class does the merge, and
        // this override only narrows the type.
        return (NoteRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> decode(@NonNull Class cls) {
        // Sets the resource class the request decodes to.
        return (NoteRequestBuilder<TranscodeType>) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Sets which data Glide writes to and reads from its disk cache for this request.
        return (NoteRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Sets how a large source is scaled down while it is decoded.
        return (NoteRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> placeholder(@DrawableRes int resId) {
        // Shown while the load runs; this overload takes a drawable resource id, and the next one
        // takes a Drawable.
        return (NoteRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (NoteRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> centerInside() {
        return (NoteRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * Same body as clone() further down, under a name that does not override a base method; change
     * the copy to leave this builder as it was.
     */
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> copyBuilder() {
        // Typed copy, returned as NoteRequestBuilder with its type argument.
        return (NoteRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Once locked, any further option call on this builder throws unless autoClone was used, so
     * copy it with clone or copyBuilder before changing it.
     */
    @Override
    @NonNull
    public final NoteRequestBuilder<TranscodeType> lock() {
        // Locks this builder's options in place and returns this same builder.
        return (NoteRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> circleCrop() {
        // Crops to a circle, replacing any transformation set earlier for the same resource type.
        return (NoteRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> fitCenter() {
        // Scales to fit inside the target with the aspect ratio kept, so one side may fall short
        // of it.
        return (NoteRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> override(int size) {
        // Square size: override(100) gives the same result as override(100, 100).
        return (NoteRequestBuilder<TranscodeType>) super.override(size, size);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixed pixel size for the load instead of the target view's size; overrideSize below
        // makes the same call.
        return (NoteRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> error(@DrawableRes int resId) {
        return (NoteRequestBuilder<TranscodeType>) super.error(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (NoteRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> set(@NonNull Option option, @NonNull Object value) {
        // Stores a value for a decoder or loader Option; a later set of the same option replaces
        // it.
        return (NoteRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> format(@NonNull DecodeFormat value) {
        return (NoteRequestBuilder<TranscodeType>) super.format(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> disallowHardwareConfig() {
        // Keeps decoded bitmaps out of hardware memory, so their pixels can still be read.
        return (NoteRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> transform(@NonNull Transformation transformation) {
        // The transformation is required: an image it cannot handle fails.
        return (NoteRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> transform(@NonNull Transformation... transformations) {
        // Several transformations are applied together, one after another; a single one acts like
        // the one-argument transform, and an empty array adds none.
        return (NoteRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> dontTransform() {
        // Removes every transformation set so far and clears the flag that makes one required.
        return (NoteRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        // Each load overload sets the model to fetch, and Java picks the overload by the
        // argument's static type: a String goes to load(String), but the same String held in an
        // Object variable goes to load(Object).
        return (NoteRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (NoteRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (NoteRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable Object obj) {
        return (NoteRequestBuilder<TranscodeType>) super.load(obj);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> load(@Nullable String str) {
        return (NoteRequestBuilder<TranscodeType>) super.load(str);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> listener(@Nullable RequestListener listener) {
        // Replaces any listeners added earlier with this one rather than adding to them.
        return (NoteRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Same call as override(width, height), under a name that does not override a base method.
     */
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (NoteRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    public final NoteRequestBuilder<TranscodeType> clone() {
        return (NoteRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Builder for resources of the given class, tied to the given request manager;
     * NoteRequestManager.as calls it with its own Glide and context.
     */
    public NoteRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    @CheckResult
    public final NoteRequestBuilder<TranscodeType> autoClone() {
        // Locks the options and makes each later option call work on a copy, which is returned
        // while this builder stays as it is.
        return (NoteRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> dontAnimate() {
        return (NoteRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<TranscodeType> optionalCenterCrop() {
        // Unlike transform, a resource this crop cannot handle is passed through uncropped instead
        // of failing.
        return (NoteRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }
}
