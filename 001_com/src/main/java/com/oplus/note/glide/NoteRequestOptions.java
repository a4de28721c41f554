/*
 * Glide request options whose option methods each delegate to RequestOptions and cast the result
 * back to NoteRequestOptions, so chains keep this type. NoteRequestManager stores its default
 * options as this class and uses applyOptions to copy other options onto a new instance. The casts
 * hold because the base methods return this object or a clone of it, and cloning keeps the runtime
 * class.
 */
package com.oplus.note.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class NoteRequestOptions extends RequestOptions {
    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions apply(@NonNull BaseRequestOptions options) {
        // Merges the given options into these; the base class does the merge.
        return (NoteRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public final NoteRequestOptions centerCrop() {
        // Scales to fill the target and crops whatever lies outside it.
        return (NoteRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    public final NoteRequestOptions clone() {
        // Typed as NoteRequestOptions, not as the base class.
        return (NoteRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions decode(@NonNull Class cls) {
        return (NoteRequestOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Sets which data the disk cache writes and reads for requests that use these options.
        return (NoteRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (NoteRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions placeholder(@DrawableRes int resId) {
        // Placeholder given as a drawable resource id; the next overload takes a Drawable.
        return (NoteRequestOptions) super.placeholder(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions placeholder(@Nullable Drawable drawable) {
        return (NoteRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions centerInside() {
        return (NoteRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    public final NoteRequestOptions lock() {
        // Locks these options in place and returns this same object, so no new options object is
        // made.
        return (NoteRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions circleCrop() {
        // Crops to a circle, replacing any transformation set earlier for the same resource type.
        return (NoteRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions fitCenter() {
        return (NoteRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions override(int width, int height) {
        // Fixed pixel size used instead of the target's size.
        return (NoteRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions error(@DrawableRes int resId) {
        return (NoteRequestOptions) super.error(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions priority(@NonNull Priority priority) {
        return (NoteRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions set(@NonNull Option option, @NonNull Object value) {
        // A later set of the same option replaces the value stored here.
        return (NoteRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions format(@NonNull DecodeFormat value) {
        // Forwards the value to the superclass and narrows the result type.
        return (NoteRequestOptions) super.format(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps out of hardware memory so their pixels stay readable.
        return (NoteRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    public final NoteRequestOptions autoClone() {
        // Locks these options and makes each later option call return a changed copy, leaving this
        // object as it is.
        return (NoteRequestOptions) super.autoClone();
    }

    /**
     * Same base apply as apply above, but not an override, so callers such as
     * NoteRequestManager.setRequestOptions can pass any BaseRequestOptions and get this type back;
     * called on a fresh instance, it yields NoteRequestOptions carrying the given settings.
     */
    @CheckResult
    @NonNull
    public final NoteRequestOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (NoteRequestOptions) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions transform(@NonNull Transformation transformation) {
        // The transformation is required: an image it cannot handle fails.
        return (NoteRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestOptions dontTransform() {
        // Removes every transformation set so far, including required ones.
        return (NoteRequestOptions) super.dontTransform();
    }
}
