/*
 * Holds the options for one Glide image request and lets callers set them in a chain, with each
 * call returning AppRequestOptions rather than the parent type. Each method except skipCacheAll
 * passes its argument to the matching RequestOptions method and casts the result. Several methods
 * take a different name from the parent method they call, for example overrideSize for override,
 * decodeFormat for format and resourceClass for decode. retryCount stores its count in the
 * request's own options under RETRY_COUNT, and skipCacheAll combines two cache setters.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's Glide request options (the class Glide's annotation processor would generate as
 * GlideOptions), written by hand: each setter is Glide's own, typed to return AppRequestOptions so
 * that ImageRequestBuilder2 can keep chaining them.
 */
public class AppRequestOptions extends RequestOptions {
    /** Glide itself does not retry; the count travels with the request's options. */
    public static final Option<Integer> RETRY_COUNT =
            Option.memory("com.sysadex.sevennujoom.android.util.AppRequestOptions.RetryCount", 0);

    /**
     * Values that other has set replace the ones here, and values it leaves unset keep their
     * current value. Each cast relies on the parent returning this object or a copy of it, so the
     * runtime class stays AppRequestOptions.
     */
    public AppRequestOptions applyOptions(RequestOptions other) {
        return (AppRequestOptions) super.apply(other);
    }

    /**
     * Glide rejects a multiplier outside 0 to 1. For example, 0.5 on a 200 by 200 target loads a
     * 100 by 100 image.
     */
    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions placeholder(Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    /**
     * A separate name keeps the resource id version apart from placeholder(Drawable). The fallback
     * and error pairs below follow the same pattern.
     */
    public AppRequestOptions placeholderResource(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions fallback(Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    public AppRequestOptions fallbackResource(int resourceId) {
        return (AppRequestOptions) super.fallback(resourceId);
    }

    @Override
    public AppRequestOptions error(Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    public AppRequestOptions errorResource(int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    public AppRequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    /**
     * Calls useUnlimitedSourceGeneratorsPool under a shorter name.
     */
    public AppRequestOptions unlimitedPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Width and height are in pixels and replace the size taken from the target.
     */
    public AppRequestOptions overrideSize(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    /**
     * The timeout is in milliseconds.
     */
    @Override
    public AppRequestOptions timeout(int timeoutMs) {
        return (AppRequestOptions) super.timeout(timeoutMs);
    }

    @Override
    public AppRequestOptions signature(Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    public <T> AppRequestOptions set(Option<T> option, T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    /**
     * Calls decode and sets the resource class the request must decode to.
     */
    public AppRequestOptions resourceClass(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    @Override
    public AppRequestOptions encodeQuality(int quality) {
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    /**
     * The frame time is in microseconds and picks a frame when the source is a video.
     */
    @Override
    public AppRequestOptions frame(long frameTimeMicros) {
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    /**
     * Calls format and sets the decode format, for example PREFER_RGB_565 instead of ARGB_8888.
     */
    public AppRequestOptions decodeFormat(DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    /**
     * RETRY_COUNT is a memory option, so it is not part of the disk cache key. A request that
     * never calls this method reads the default of 0.
     */
    public AppRequestOptions retryCount(int retryCount) {
        return (AppRequestOptions) super.set(RETRY_COUNT, retryCount);
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    /**
     * With the optional versions, resource types that have no matching transformation skip it and
     * still load. The non-optional versions above require it.
     */
    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    public AppRequestOptions transformation(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    /**
     * Calls transforms, which applies the array in order as one transformation.
     */
    public AppRequestOptions transformations(Transformation<Bitmap>[] transformations) {
        return (AppRequestOptions) super.transforms(transformations);
    }

    public AppRequestOptions optionalTransformation(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Calls transform and limits the transformation to the given resource class, unlike the
     * Bitmap-only methods above.
     */
    public <T> AppRequestOptions transformationForType(Class<T> resourceClass, Transformation<T> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    public <T> AppRequestOptions optionalTransformationForType(Class<T> resourceClass, Transformation<T> transformation) {
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    /** Neither the memory cache nor the disk cache is read or written. */
    public AppRequestOptions skipCacheAll() {
        // Both calls change the same options object, so neither cache is read or written for this
        // request. This works only because skipMemoryCache returns AppRequestOptions, which lets
        // the second call chain on it.
        return skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }
}
