/*
 * Typed request option builder that subclasses option class h so chained calls return GlideOptions
 * instead of the parent type. Static factories create a new instance and apply one setting, except
 * six no-argument presets that are built once, autoCloned and kept in static fields. Each instance
 * method calls the parent method and casts the result back, keeping fluent chains such as
 * centerCrop().override(200) typed as GlideOptions.
 */
package com.nearme.note;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;
import com.bumptech.glide.request.a_2;

public final class GlideOptions extends com.bumptech.glide.request.h {
    /**
     * Each preset field stays null until its factory first runs and is then returned on every
     * later call; nothing in this class resets them.
     */
    private static GlideOptions centerCropTransform2;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions noAnimation5;
    private static GlideOptions noTransformation4;

    /**
     * Unlike the presets, this and every factory taking an argument builds a new instance per
     * call, because the result depends on the argument.
     */
    public static GlideOptions bitmapTransform(n<Bitmap> transformation) {
        return new GlideOptions().transform(transformation);
    }

    public static GlideOptions centerCropTransform() {
        if (centerCropTransform2 == null) {
            // autoClone matters because the instance is shared: in Glide an autoCloned option set
            // is cloned before any later change, so a caller's change does not alter the cached
            // preset.
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    public static GlideOptions centerInsideTransform() {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    public static GlideOptions circleCropTransform() {
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    /**
     * decode restricts the resource class the load produces, for example Bitmap.class.
     */
    public static GlideOptions decodeTypeOf(Class<?> clazz) {
        return new GlideOptions().decode(clazz);
    }

    /**
     * The strategy k is passed straight to diskCacheStrategy without any check here.
     */
    public static GlideOptions diskCacheStrategyOf(com.bumptech.glide.load.engine.k diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    public static GlideOptions downsampleOf(com.bumptech.glide.load.resource.bitmap.l strategy) {
        return new GlideOptions().downsample(strategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    /**
     * The quality value is handed to encodeQuality as given; any range rule lies with the parent.
     */
    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    /**
     * Both errorOf forms set the image shown when a load fails, one from a Drawable and one from a
     * resource id.
     */
    public static GlideOptions errorOf(Drawable errorDrawable) {
        return new GlideOptions().error(errorDrawable);
    }

    public static GlideOptions errorOf(int errorId) {
        return new GlideOptions().error(errorId);
    }

    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    public static GlideOptions formatOf(com.bumptech.glide.load.b format) {
        return new GlideOptions().format(format);
    }

    /**
     * The time is in microseconds, so the video frame 1.5 seconds in is requested with 1500000.
     */
    public static GlideOptions frameOf(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    /**
     * Generic over T so the value's type must match the option key i<T> at compile time.
     */
    public static <T> GlideOptions option(i<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions overrideOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    /**
     * The single-size form uses one value for both dimensions, so overrideOf(200) asks for a 200
     * by 200 result.
     */
    public static GlideOptions overrideOf(int size) {
        return new GlideOptions().override(size);
    }

    public static GlideOptions placeholderOf(Drawable placeholderDrawable) {
        return new GlideOptions().placeholder(placeholderDrawable);
    }

    public static GlideOptions placeholderOf(int placeholderId) {
        return new GlideOptions().placeholder(placeholderId);
    }

    public static GlideOptions priorityOf(com.bumptech.glide.g priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions signatureOf(com.bumptech.glide.load.g signature) {
        return new GlideOptions().signature(signature);
    }

    /**
     * The multiplier scales the target size; with 0.5 a 400 by 300 target is loaded at 200 by 150.
     */
    public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    /**
     * Glide reads this timeout in milliseconds.
     */
    public static GlideOptions timeoutOf(int timeout) {
        return new GlideOptions().timeout(timeout);
    }

    @Override
    public GlideOptions apply(a_2<?> other) {
        return (GlideOptions)super.apply(other);
    }

    @Override
    public GlideOptions autoClone() {
        return (GlideOptions)super.autoClone();
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions)super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions)super.centerInside();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions)super.circleCrop();
    }

    @Override
    public GlideOptions decode(Class<?> clazz) {
        return (GlideOptions)super.decode(clazz);
    }

    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions)super.disallowHardwareConfig();
    }

    @Override
    public GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.k strategy) {
        return (GlideOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions)super.dontAnimate();
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions)super.dontTransform();
    }

    @Override
    public GlideOptions downsample(com.bumptech.glide.load.resource.bitmap.l strategy) {
        return (GlideOptions)super.downsample(strategy);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions)super.encodeFormat(format);
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        return (GlideOptions)super.encodeQuality(quality);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions)super.fitCenter();
    }

    @Override
    public GlideOptions format(com.bumptech.glide.load.b format) {
        return (GlideOptions)super.format(format);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions)super.frame(frameTimeMicros);
    }

    @Override
    public GlideOptions lock() {
        return (GlideOptions)super.lock();
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions)super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions)super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions)super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions)super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions)super.optionalFitCenter();
    }

    @Override
    public GlideOptions priority(com.bumptech.glide.g priority) {
        return (GlideOptions)super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(i<Y> option, Y value) {
        return (GlideOptions)super.set(option, value);
    }

    @Override
    public GlideOptions signature(com.bumptech.glide.load.g signature) {
        return (GlideOptions)super.signature(signature);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions)super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions)super.theme(theme);
    }

    @Override
    public GlideOptions timeout(int timeout) {
        return (GlideOptions)super.timeout(timeout);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(n<Bitmap>... transforms) {
        return (GlideOptions)super.transforms(transforms);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions)super.useAnimationPool(flag);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions)super.clone();
    }

    @Override
    public GlideOptions error(Drawable errorDrawable) {
        return (GlideOptions)super.error(errorDrawable);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions)super.fallback(drawable);
    }

    @Override
    public GlideOptions optionalTransform(n<Bitmap> transformation) {
        return (GlideOptions)super.optionalTransform(transformation);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    @Override
    public GlideOptions placeholder(Drawable placeholderDrawable) {
        return (GlideOptions)super.placeholder(placeholderDrawable);
    }

    @Override
    public GlideOptions error(int id) {
        return (GlideOptions)super.error(id);
    }

    @Override
    public GlideOptions fallback(int id) {
        return (GlideOptions)super.fallback(id);
    }

    @Override
    public <Y> GlideOptions optionalTransform(Class<Y> wantedType, n<Y> transformation) {
        return (GlideOptions)super.optionalTransform(wantedType, transformation);
    }

    @Override
    public GlideOptions override(int size) {
        return (GlideOptions)super.override(size);
    }

    @Override
    public GlideOptions placeholder(int id) {
        return (GlideOptions)super.placeholder(id);
    }

    @Override
    public GlideOptions transform(n<Bitmap> transformation) {
        return (GlideOptions)super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(n<Bitmap>... transformations) {
        // In Glide the given transformations are combined and run in the order listed.
        return (GlideOptions)super.transform(transformations);
    }

    @Override
    public <Y> GlideOptions transform(Class<Y> wantedType, n<Y> transformation) {
        // Same binding as the optional form above, but required: a resource of an unmatched type
        // makes the load fail instead of passing through untransformed.
        return (GlideOptions)super.transform(wantedType, transformation);
    }
}
