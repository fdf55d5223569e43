package com.sysadex.sevennujoom.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.net.URL;

/**
 * Typed subclass of the l builder. Every public method returns ImageRequestBuilder2, so a chain
 * keeps access to the apply* and load* methods below. The casts in these methods throw
 * ClassCastException unless the base call returns an ImageRequestBuilder2.
 */
public class ImageRequestBuilder2<TranscodeType> extends com.bumptech.glide.l<TranscodeType> {

    // Base-type overrides delegate to the typed variants declared below.
    @Override
    public com.bumptech.glide.l a(float sizeMultiplier) {
        // The typed variants call super.a, not a. Routing them through this.a would bounce between
        // the override and the typed method forever.
        return loadThumbnailMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.l a(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public com.bumptech.glide.l a(com.bumptech.glide.g.e_2 listener) {
        return applyListener(listener);
    }

    @Override
    public com.bumptech.glide.l a(com.bumptech.glide.g.f_2 requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public com.bumptech.glide.l a(com.bumptech.glide.l thumbnailRequest) {
        return loadThumbnail(thumbnailRequest);
    }

    @Override
    public com.bumptech.glide.l a(com.bumptech.glide.n transitionOptions) {
        return applyTransition(transitionOptions);
    }

    @Override
    public com.bumptech.glide.l a(File model) {
        return loadFile(model);
    }

    @Override
    public com.bumptech.glide.l a(Integer model) {
        return loadInteger(model);
    }

    @Override
    public com.bumptech.glide.l a(Object model) {
        return loadModel(model);
    }

    @Override
    public com.bumptech.glide.l a(String model) {
        return loadString(model);
    }

    @Override
    public com.bumptech.glide.l a(URL model) {
        return loadUrl(model);
    }

    @Override
    public com.bumptech.glide.l a(byte[] model) {
        return loadBytes(model);
    }

    @Override
    public com.bumptech.glide.l b() {
        // b() and clone() both end in cloneBuilder, so changing cloneBuilder changes both.
        return cloneBuilder();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // cloneBuilder throws no checked exception, so the throws clause here is never used.
        return cloneBuilder();
    }

    @Override
    protected com.bumptech.glide.l e() {
        // e() always yields a File builder made by asFileBuilder.
        return asFileBuilder();
    }

    /**
     * Package-private. In this package, instances come from ImageRequestManager.asType or from
     * asFileBuilder.
     */
    ImageRequestBuilder2(com.bumptech.glide.e_2 context, com.bumptech.glide.m requestManager, Class<TranscodeType> transcodeClass) {
        super(context, requestManager, transcodeClass);
    }

    /**
     * Builds a builder for a new transcode class from an existing one. asFileBuilder uses it to
     * derive a File builder from this one.
     */
    ImageRequestBuilder2(Class<TranscodeType> transcodeClass, com.bumptech.glide.l<?> other) {
        super(transcodeClass, other);
    }

    protected ImageRequestBuilder2<File> asFileBuilder(){
        // Field a is passed to the new builder's applyRequestOptions, so any cast that method
        // applies now covers the File builder too.
        return new ImageRequestBuilder2<>(File.class, this).applyRequestOptions(a);
    }

    // Each option setter reuses the current options when they are already AppRequestOptions,
    // otherwise copies them into a new AppRequestOptions first.
    public ImageRequestBuilder2<TranscodeType> applySizeMultiplier(float sizeMultiplier) {
        // The type test reads a(), but the fallback copies from field b. Either way the result is
        // written back to b, and this builder is returned.
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).sizeMultiplier(sizeMultiplier);
        } else {
            // Order matters: applyOptions(b) copies first and sizeMultiplier runs after it.
            // Swapping them would put the copy after the new setting.
            b = new AppRequestOptions().applyOptions(b).sizeMultiplier(sizeMultiplier);
        }

        // Returns the same instance, not a copy. Chained setters all update field b on this one
        // builder.
        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applySkipMemoryCache(boolean skipMemoryCache) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).skipMemoryCache(skipMemoryCache);
        } else {
            b = new AppRequestOptions().applyOptions(b).skipMemoryCache(skipMemoryCache);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).onlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            b = new AppRequestOptions().applyOptions(b).onlyRetrieveFromCache(onlyRetrieveFromCache);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyDiskCacheStrategy(com.bumptech.glide.d.b.h_2 diskCacheStrategy) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).diskCacheStrategy(diskCacheStrategy);
        } else {
            b = new AppRequestOptions().applyOptions(b).diskCacheStrategy(diskCacheStrategy);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyPriority(com.bumptech.glide.j priority) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).priority(priority);
        } else {
            b = new AppRequestOptions().applyOptions(b).priority(priority);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyPlaceholder(Drawable placeholder) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).placeholder(placeholder);
        } else {
            b = new AppRequestOptions().applyOptions(b).placeholder(placeholder);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyPlaceholderResource(int resourceId) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).placeholderResource(resourceId);
        } else {
            b = new AppRequestOptions().applyOptions(b).placeholderResource(resourceId);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyFallback(Drawable fallback) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).fallback(fallback);
        } else {
            b = new AppRequestOptions().applyOptions(b).fallback(fallback);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyFallbackResource(int resourceId) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).fallbackResource(resourceId);
        } else {
            b = new AppRequestOptions().applyOptions(b).fallbackResource(resourceId);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyError(Drawable error) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).error(error);
        } else {
            b = new AppRequestOptions().applyOptions(b).error(error);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyErrorResource(int resourceId) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).errorResource(resourceId);
        } else {
            b = new AppRequestOptions().applyOptions(b).errorResource(resourceId);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyTheme(Resources.Theme theme) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).theme(theme);
        } else {
            b = new AppRequestOptions().applyOptions(b).theme(theme);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyUnlimitedPool(boolean unlimitedPool) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).unlimitedPool(unlimitedPool);
        } else {
            b = new AppRequestOptions().applyOptions(b).unlimitedPool(unlimitedPool);
        }

        return this;
    }

    /**
     * Width and height are passed through unchanged; this method does no range or sign check.
     */
    public ImageRequestBuilder2<TranscodeType> applyOverrideSize(int width, int height) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).overrideSize(width, height);
        } else {
            b = new AppRequestOptions().applyOptions(b).overrideSize(width, height);
        }

        return this;
    }

    /**
     * No range check on timeout here; zero or negative values reach AppRequestOptions as given.
     */
    public ImageRequestBuilder2<TranscodeType> applyTimeout(int timeout) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).timeout(timeout);
        } else {
            b = new AppRequestOptions().applyOptions(b).timeout(timeout);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applySignature(com.bumptech.glide.d.h_2 signature) {
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).signature(signature);
        } else {
            b = new AppRequestOptions().applyOptions(b).signature(signature);
        }

        return this;

    }

    /**
     * T ties the value type to the option's type, so a mismatched value fails at compile time, not
     * at runtime.
     */
    public <T> ImageRequestBuilder2<TranscodeType> applyOption(com.bumptech.glide.d.j<T> option,T value){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).option(option,value);
        } else {
            b = new AppRequestOptions().applyOptions(b).option(option, value);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyResourceClass(Class<?> resourceClass){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).resourceClass(resourceClass);
        } else {
            b = new AppRequestOptions().applyOptions(b).resourceClass(resourceClass);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyEncodeFormat(Bitmap.CompressFormat format){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).encodeFormat(format);
        } else {
            b = new AppRequestOptions().applyOptions(b).encodeFormat(format);
        }

        return this;
    }

    /**
     * Quality is passed through unchecked; any range limit is up to
     * AppRequestOptions.encodeQuality.
     */
    public ImageRequestBuilder2<TranscodeType> applyEncodeQuality(int quality){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).encodeQuality(quality);
        } else {
            b = new AppRequestOptions().applyOptions(b).encodeQuality(quality);
        }

        return this;
    }

    /**
     * The value is a frame time in microseconds, per the parameter name. Milliseconds passed here
     * would point at a frame 1000 times earlier.
     */
    public ImageRequestBuilder2<TranscodeType> applyFrame(long frameTimeMicros){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).frame(frameTimeMicros);
        } else {
            b = new AppRequestOptions().applyOptions(b).frame(frameTimeMicros);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyDecodeFormat(com.bumptech.glide.d.b_2 decodeFormat){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).decodeFormat(decodeFormat);
        } else {
            b = new AppRequestOptions().applyOptions(b).decodeFormat(decodeFormat);
        }

        return this;
    }

    /**
     * The no-argument transform setters (centerCrop through optionalCircleCrop, dontTransform,
     * dontAnimate, skipCacheAll) follow the same two-branch pattern as the setters above.
     */
    public ImageRequestBuilder2<TranscodeType> applyCenterCrop(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).centerCrop();
        } else {
            b = new AppRequestOptions().applyOptions(b).centerCrop();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyDownsample(com.bumptech.glide.d.d.a.n downsample){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).downsample(downsample);
        } else {
            b = new AppRequestOptions().applyOptions(b).downsample(downsample);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyRetryCount(int retryCount){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).retryCount(retryCount);
        } else {
            b = new AppRequestOptions().applyOptions(b).retryCount(retryCount);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyFitCenter(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).fitCenter();
        } else {
            b = new AppRequestOptions().applyOptions(b).fitCenter();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyCenterInside(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).centerInside();
        } else {
            b = new AppRequestOptions().applyOptions(b).centerInside();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyCircleCrop(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).circleCrop();
        } else {
            b = new AppRequestOptions().applyOptions(b).circleCrop();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalCenterCrop(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).optionalCenterCrop();
        } else {
            b = new AppRequestOptions().applyOptions(b).optionalCenterCrop();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalFitCenter(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).optionalFitCenter();
        } else {
            b = new AppRequestOptions().applyOptions(b).optionalFitCenter();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalCenterInside(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).optionalCenterInside();
        } else {
            b = new AppRequestOptions().applyOptions(b).optionalCenterInside();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalCircleCrop(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).optionalCircleCrop();
        } else {
            b = new AppRequestOptions().applyOptions(b).optionalCircleCrop();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyDontTransform(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).dontTransform();
        } else {
            b = new AppRequestOptions().applyOptions(b).dontTransform();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyTransformation(com.bumptech.glide.d.n<Bitmap> transformation){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).transformation(transformation);
        } else {
            b = new AppRequestOptions().applyOptions(b).transformation(transformation);
        }

        return this;
    }

    /**
     * The array is handed over as is, with no null or empty check in this method.
     */
    public ImageRequestBuilder2<TranscodeType> applyTransformations(com.bumptech.glide.d.n<Bitmap>[] transformations){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).transformations(transformations);
        } else {
            b = new AppRequestOptions().applyOptions(b).transformations(transformations);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalTransformation(com.bumptech.glide.d.n<Bitmap> transformation){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).optionalTransformation(transformation);
        } else {
            b = new AppRequestOptions().applyOptions(b).optionalTransformation(transformation);
        }

        return this;
    }

    /**
     * The Class argument names the resource type the transformation is keyed to. T keeps both
     * arguments on the same type.
     */
    public <T> ImageRequestBuilder2<TranscodeType> applyTransformationForType(Class<T> resourceClass,com.bumptech.glide.d.n<T> transformation){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).transformationForType(resourceClass,transformation);
        } else {
            b = new AppRequestOptions().applyOptions(b).transformationForType(resourceClass, transformation);
        }

        return this;
    }

    public <T> ImageRequestBuilder2<TranscodeType> applyOptionalTransformationForType(Class<T> resourceClass,com.bumptech.glide.d.n<T> transformation){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).optionalTransformationForType(resourceClass,transformation);
        } else {
            b = new AppRequestOptions().applyOptions(b).optionalTransformationForType(resourceClass, transformation);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyDontAnimate(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).dontAnimate();
        } else {
            b = new AppRequestOptions().applyOptions(b).dontAnimate();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applySkipCacheAll(){
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions) a()).skipCacheAll();
        } else {
            b = new AppRequestOptions().applyOptions(b).skipCacheAll();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyRequestOptions(com.bumptech.glide.g.f_2 requestOptions) {
        // Used by asFileBuilder and by the a(g.f_2) override. It must call super.a, not a, or the
        // two would call each other forever.
        return (ImageRequestBuilder2<TranscodeType>) super.a(requestOptions);
    }

    public ImageRequestBuilder2<TranscodeType> applyTransition(
            com.bumptech.glide.n<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(transitionOptions);
    }

    public ImageRequestBuilder2<TranscodeType> applyListener(com.bumptech.glide.g.e_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(requestListener);
    }

    /**
     * loadThumbnail takes a whole builder, whereas loadThumbnailMultiplier takes a float. Both go
     * to different super.a overloads.
     */
    public ImageRequestBuilder2<TranscodeType> loadThumbnail(com.bumptech.glide.l<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(thumbnailRequest);
    }

    public ImageRequestBuilder2<TranscodeType> loadThumbnailMultiplier(
            float sizeMultiplier) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(sizeMultiplier);
    }

    public ImageRequestBuilder2<TranscodeType> loadModel(Object model) {
        // All load* methods hand the model to the matching super.a overload. The overload is
        // chosen by the static type of the argument, so a String held in an Object variable goes
        // through loadModel.
        return (ImageRequestBuilder2<TranscodeType>) super.a(model);
    }

    public ImageRequestBuilder2<TranscodeType> loadString(String string) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(string);
    }

    public ImageRequestBuilder2<TranscodeType> loadUri(Uri uri) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(uri);
    }

    public ImageRequestBuilder2<TranscodeType> loadFile(File file) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(file);
    }

    public ImageRequestBuilder2<TranscodeType> loadInteger(Integer resourceId) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(resourceId);
    }

    public ImageRequestBuilder2<TranscodeType> loadUrl(URL url) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(url);
    }

    public ImageRequestBuilder2<TranscodeType> loadBytes(byte[] model) {
        return (ImageRequestBuilder2<TranscodeType>) super.a(model);
    }

    public ImageRequestBuilder2<TranscodeType> cloneBuilder() {
        // Both b() and clone() land here, so this method must not call either of them.
        return (ImageRequestBuilder2<TranscodeType>) super.b();
    }

}
