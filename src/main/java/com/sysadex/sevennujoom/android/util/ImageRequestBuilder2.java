/*
 * Extends Glide's RequestBuilder so that chains keep a builder of this class. Each base method it
 * overrides forwards to a typed method, which calls the super version and casts the result. The
 * option setters make sure requestOptions is an AppRequestOptions, copying the current options
 * into one when it is not, then apply one setting and write the result back. Builders come from
 * ImageRequestManager.asType through the three-argument constructor, while asFileBuilder uses the
 * copying constructor to make a File builder with the download-only options. The class declares no
 * fields, so all state lives in what RequestBuilder holds, chiefly requestOptions.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Typed subclass of Glide's RequestBuilder. Every public method returns ImageRequestBuilder2, so a chain
 * keeps access to the apply* and load* methods below. The casts in these methods throw
 * ClassCastException unless the base call returns an ImageRequestBuilder2.
 */
public class ImageRequestBuilder2<TranscodeType> extends RequestBuilder<TranscodeType> {

    // Base-type overrides delegate to the typed variants declared below.
    @Override
    public RequestBuilder thumbnail(float sizeMultiplier) {
        // The typed variants call the super methods. Routing them through these overrides would bounce between
        // the override and the typed method forever.
        return loadThumbnailMultiplier(sizeMultiplier);
    }

    /**
     * The raw RequestBuilder return type matches the base signature, and the object handed back is
     * whatever loadUri returned, already cast to ImageRequestBuilder2.
     */
    @Override
    public RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    /**
     * The raw listener reaches applyListener through an unchecked conversion, so its type argument
     * is not checked against TranscodeType at compile time here.
     */
    @Override
    public RequestBuilder listener(RequestListener listener) {
        return applyListener(listener);
    }

    /**
     * Options passed this way go to super.apply as they are. They are not converted to
     * AppRequestOptions the way the apply* setters convert them.
     */
    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    /**
     * A whole thumbnail builder goes to loadThumbnail, whereas the float form above goes to
     * loadThumbnailMultiplier.
     */
    @Override
    public RequestBuilder thumbnail(RequestBuilder thumbnailRequest) {
        return loadThumbnail(thumbnailRequest);
    }

    /**
     * Raw TransitionOptions reach applyTransition without a compile-time check of their type
     * arguments.
     */
    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return applyTransition(transitionOptions);
    }

    /**
     * The File, Integer, Object, String, URL and byte[] overrides each map one to one to the load
     * method taking the same parameter type.
     */
    @Override
    public RequestBuilder load(File model) {
        return loadFile(model);
    }

    /**
     * An Integer model goes to loadInteger, whose parameter treats it as a resource id.
     */
    @Override
    public RequestBuilder load(Integer model) {
        return loadInteger(model);
    }

    /**
     * Only an argument whose static type is Object lands here.
     */
    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder load(String model) {
        return loadString(model);
    }

    @Override
    public RequestBuilder load(URL model) {
        return loadUrl(model);
    }

    @Override
    public RequestBuilder load(byte[] model) {
        return loadBytes(model);
    }

    @Override
    public RequestBuilder clone() {
        // clone() ends in cloneBuilder, so changing cloneBuilder changes it.
        return cloneBuilder();
    }

    @Override
    protected RequestBuilder getDownloadOnlyRequest() {
        // getDownloadOnlyRequest() always yields a File builder made by asFileBuilder.
        return asFileBuilder();
    }

    /**
     * Package-private. ImageRequestManager.asType calls it with the Glide instance, the manager
     * itself and the resource class that becomes TranscodeType.
     */
    ImageRequestBuilder2(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    /**
     * Builds a builder of another transcode class from an existing one; asFileBuilder passes
     * File.class and this.
     */
    ImageRequestBuilder2(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Returns a new File builder made from this one. DOWNLOAD_ONLY_OPTIONS goes through
     * applyRequestOptions, that is super.apply, so it skips the AppRequestOptions conversion the
     * setters perform.
     */
    protected ImageRequestBuilder2<File> asFileBuilder(){
        return new ImageRequestBuilder2<>(File.class, this).applyRequestOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    // Each option setter reuses the current options when they are already AppRequestOptions,
    // otherwise copies them into a new AppRequestOptions first.
    public ImageRequestBuilder2<TranscodeType> applySizeMultiplier(float sizeMultiplier) {
        // The type test reads getMutableOptions(), but the fallback copies from field requestOptions.
        // Either way the result is written back to requestOptions, and this builder is returned.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // Order matters: applyOptions(requestOptions) copies first and sizeMultiplier runs after it.
            // Swapping them would put the copy after the new setting.
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).sizeMultiplier(sizeMultiplier);
        }

        // Returns the same instance, not a copy. Chained setters all update field requestOptions on this one
        // builder.
        return this;
    }

    /**
     * The flag is forwarded as given, and false takes the same path as true.
     */
    public ImageRequestBuilder2<TranscodeType> applySkipMemoryCache(boolean skipMemoryCache) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).skipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).skipMemoryCache(skipMemoryCache);
        }

        return this;
    }

    /**
     * Forwarded unchanged to onlyRetrieveFromCache; besides the conversion, this method adds no
     * logic of its own.
     */
    public ImageRequestBuilder2<TranscodeType> applyOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).onlyRetrieveFromCache(onlyRetrieveFromCache);
        }

        return this;
    }

    /**
     * The strategy object is passed through, and a null argument reaches diskCacheStrategy as is,
     * with no check here.
     */
    public ImageRequestBuilder2<TranscodeType> applyDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }

        return this;
    }

    /**
     * The Priority value is stored on this builder's options, not on a copy, so later requests
     * built from this builder carry it.
     */
    public ImageRequestBuilder2<TranscodeType> applyPriority(Priority priority) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).priority(priority);
        }

        return this;
    }

    /**
     * Drawable form of the placeholder. applyPlaceholderResource takes a resource id instead, and
     * the distinct names keep an int id apart from this overload.
     */
    public ImageRequestBuilder2<TranscodeType> applyPlaceholder(Drawable placeholder) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).placeholder(placeholder);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).placeholder(placeholder);
        }

        return this;
    }

    /**
     * The resource id is passed on as an int, unresolved.
     */
    public ImageRequestBuilder2<TranscodeType> applyPlaceholderResource(int resourceId) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).placeholderResource(resourceId);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).placeholderResource(resourceId);
        }

        return this;
    }

    /**
     * Drawable form of the fallback, paired with applyFallbackResource for resource ids.
     */
    public ImageRequestBuilder2<TranscodeType> applyFallback(Drawable fallback) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).fallback(fallback);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).fallback(fallback);
        }

        return this;
    }

    /**
     * Resource-id form of the fallback; the int is passed on as given.
     */
    public ImageRequestBuilder2<TranscodeType> applyFallbackResource(int resourceId) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).fallbackResource(resourceId);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).fallbackResource(resourceId);
        }

        return this;
    }

    /**
     * Drawable form of the error setting; applyErrorResource is the resource-id form.
     */
    public ImageRequestBuilder2<TranscodeType> applyError(Drawable error) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).error(error);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).error(error);
        }

        return this;
    }

    /**
     * Resource-id form of the error setting; the int goes to errorResource unchanged.
     */
    public ImageRequestBuilder2<TranscodeType> applyErrorResource(int resourceId) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).errorResource(resourceId);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).errorResource(resourceId);
        }

        return this;
    }

    /**
     * Stores the given Resources.Theme on the options, and null is passed on without a check here.
     */
    public ImageRequestBuilder2<TranscodeType> applyTheme(Resources.Theme theme) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).theme(theme);
        }

        return this;
    }

    /**
     * The boolean is forwarded to unlimitedPool, and this class never reads it back.
     */
    public ImageRequestBuilder2<TranscodeType> applyUnlimitedPool(boolean unlimitedPool) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).unlimitedPool(unlimitedPool);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).unlimitedPool(unlimitedPool);
        }

        return this;
    }

    /**
     * Both sizes travel in one call, so applyOverrideSize(200, 100) hands width 200 and height 100
     * to overrideSize in that order, with no range check here.
     */
    public ImageRequestBuilder2<TranscodeType> applyOverrideSize(int width, int height) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).overrideSize(width, height);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).overrideSize(width, height);
        }

        return this;
    }

    /**
     * The timeout int goes to AppRequestOptions.timeout as given, and nothing here converts or
     * bounds it.
     */
    public ImageRequestBuilder2<TranscodeType> applyTimeout(int timeout) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).timeout(timeout);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).timeout(timeout);
        }

        return this;
    }

    /**
     * In Glide a signature Key is mixed into the cache key, so setting a different one makes the
     * request look up a different cached entry.
     */
    public ImageRequestBuilder2<TranscodeType> applySignature(Key signature) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).signature(signature);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).signature(signature);
        }

        return this;

    }

    /**
     * The shared type parameter T ties the value to the Option, so an Option<Integer> only accepts
     * an Integer value and a mismatch fails to compile.
     */
    public <T> ImageRequestBuilder2<TranscodeType> applyOption(Option<T> option,T value){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).set(option, value);
        }

        return this;
    }

    /**
     * Accepts any Class<?> with no link to TranscodeType, unlike the ForType methods, which tie
     * class and transformation together.
     */
    public ImageRequestBuilder2<TranscodeType> applyResourceClass(Class<?> resourceClass){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).resourceClass(resourceClass);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).resourceClass(resourceClass);
        }

        return this;
    }

    /**
     * Sets only the compress format. The encode quality is a separate call through
     * applyEncodeQuality.
     */
    public ImageRequestBuilder2<TranscodeType> applyEncodeFormat(Bitmap.CompressFormat format){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).encodeFormat(format);
        }

        return this;
    }

    /**
     * The quality int is passed on with no clamping here, so a value such as 150 reaches
     * encodeQuality unchanged.
     */
    public ImageRequestBuilder2<TranscodeType> applyEncodeQuality(int quality){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).encodeQuality(quality);
        }

        return this;
    }

    /**
     * Time is a long in microseconds, as the parameter name states; for example, 1500000 stands
     * for 1.5 seconds.
     */
    public ImageRequestBuilder2<TranscodeType> applyFrame(long frameTimeMicros){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).frame(frameTimeMicros);
        }

        return this;
    }

    /**
     * Stores the DecodeFormat on the options as given.
     */
    public ImageRequestBuilder2<TranscodeType> applyDecodeFormat(DecodeFormat decodeFormat){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).decodeFormat(decodeFormat);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).decodeFormat(decodeFormat);
        }

        return this;
    }

    /**
     * The no-argument crop and fit setters, from this one through applyOptionalCircleCrop, take
     * the same convert-then-set path and differ only in the AppRequestOptions method they call.
     */
    public ImageRequestBuilder2<TranscodeType> applyCenterCrop(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).centerCrop();
        }

        return this;
    }

    /**
     * The DownsampleStrategy is passed on unchanged.
     */
    public ImageRequestBuilder2<TranscodeType> applyDownsample(DownsampleStrategy downsample){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).downsample(downsample);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).downsample(downsample);
        }

        return this;
    }

    /**
     * retryCount is passed as given, so zero or a negative value is not rejected here.
     */
    public ImageRequestBuilder2<TranscodeType> applyRetryCount(int retryCount){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).retryCount(retryCount);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).retryCount(retryCount);
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyFitCenter(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).fitCenter();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyCenterInside(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).centerInside();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyCircleCrop(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).circleCrop();
        }

        return this;
    }

    /**
     * The optional setters call the optional* methods of AppRequestOptions instead of the plain
     * ones, and the four of them share this pattern.
     */
    public ImageRequestBuilder2<TranscodeType> applyOptionalCenterCrop(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).optionalCenterCrop();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalFitCenter(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).optionalFitCenter();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalCenterInside(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).optionalCenterInside();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyOptionalCircleCrop(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).optionalCircleCrop();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyDontTransform(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).dontTransform();
        }

        return this;
    }

    /**
     * Takes a single Bitmap transformation, whereas applyTransformations takes several at once.
     */
    public ImageRequestBuilder2<TranscodeType> applyTransformation(Transformation<Bitmap> transformation){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).transformation(transformation);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).transformation(transformation);
        }

        return this;
    }

    /**
     * Takes an array rather than varargs, so callers build a Transformation<Bitmap>[] first, and
     * the same array reference is passed on.
     */
    public ImageRequestBuilder2<TranscodeType> applyTransformations(Transformation<Bitmap>[] transformations){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).transformations(transformations);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).transformations(transformations);
        }

        return this;
    }

    /**
     * Optional form of applyTransformation, forwarding to optionalTransformation.
     */
    public ImageRequestBuilder2<TranscodeType> applyOptionalTransformation(Transformation<Bitmap> transformation){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalTransformation(transformation);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).optionalTransformation(transformation);
        }

        return this;
    }

    /**
     * T binds resourceClass to the transformation, so a Transformation<Bitmap> needs Bitmap.class
     * and a mismatch fails to compile.
     */
    public <T> ImageRequestBuilder2<TranscodeType> applyTransformationForType(Class<T> resourceClass,Transformation<T> transformation){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).transformationForType(resourceClass,transformation);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).transformationForType(resourceClass, transformation);
        }

        return this;
    }

    /**
     * Keeps the same type binding as applyTransformationForType and forwards to the optional
     * variant.
     */
    public <T> ImageRequestBuilder2<TranscodeType> applyOptionalTransformationForType(Class<T> resourceClass,Transformation<T> transformation){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalTransformationForType(resourceClass,transformation);
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).optionalTransformationForType(resourceClass, transformation);
        }

        return this;
    }

    /**
     * No-argument setter whose result lands on requestOptions like the others.
     */
    public ImageRequestBuilder2<TranscodeType> applyDontAnimate(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).dontAnimate();
        }

        return this;
    }

    /**
     * No-argument setter forwarded to skipCacheAll on the options.
     */
    public ImageRequestBuilder2<TranscodeType> applySkipCacheAll(){
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).skipCacheAll();
        } else {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions).skipCacheAll();
        }

        return this;
    }

    public ImageRequestBuilder2<TranscodeType> applyRequestOptions(RequestOptions requestOptions) {
        // Used by asFileBuilder and by the apply override. It must call super.apply, not apply, or the
        // two would call each other forever.
        return (ImageRequestBuilder2<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * The transition options must accept TranscodeType or a supertype of it, so a transition for
     * Drawable fits a builder whose TranscodeType is GifDrawable.
     */
    public ImageRequestBuilder2<TranscodeType> applyTransition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder2<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * The listener's type argument must equal TranscodeType exactly, so a Bitmap builder needs a
     * RequestListener<Bitmap>.
     */
    public ImageRequestBuilder2<TranscodeType> applyListener(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder2<TranscodeType>) super.listener(requestListener);
    }

    /**
     * loadThumbnail takes a whole builder, whereas loadThumbnailMultiplier takes a float. Both go
     * to different super.thumbnail overloads.
     */
    public ImageRequestBuilder2<TranscodeType> loadThumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder2<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * The multiplier goes to super.thumbnail(float) unchanged.
     */
    public ImageRequestBuilder2<TranscodeType> loadThumbnailMultiplier(
            float sizeMultiplier) {
        return (ImageRequestBuilder2<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    public ImageRequestBuilder2<TranscodeType> loadModel(Object model) {
        // All load* methods hand the model to the matching super.load overload. The overload is
        // chosen by the static type of the argument, so a String held in an Object variable goes
        // through loadModel.
        return (ImageRequestBuilder2<TranscodeType>) super.load(model);
    }

    /**
     * The String overload is picked only when the argument's static type is String.
     */
    public ImageRequestBuilder2<TranscodeType> loadString(String string) {
        return (ImageRequestBuilder2<TranscodeType>) super.load(string);
    }

    public ImageRequestBuilder2<TranscodeType> loadUri(Uri uri) {
        return (ImageRequestBuilder2<TranscodeType>) super.load(uri);
    }

    public ImageRequestBuilder2<TranscodeType> loadFile(File file) {
        return (ImageRequestBuilder2<TranscodeType>) super.load(file);
    }

    public ImageRequestBuilder2<TranscodeType> loadInteger(Integer resourceId) {
        return (ImageRequestBuilder2<TranscodeType>) super.load(resourceId);
    }

    public ImageRequestBuilder2<TranscodeType> loadUrl(URL url) {
        return (ImageRequestBuilder2<TranscodeType>) super.load(url);
    }

    /**
     * The byte array is passed on as the same reference.
     */
    public ImageRequestBuilder2<TranscodeType> loadBytes(byte[] model) {
        return (ImageRequestBuilder2<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder2<TranscodeType> cloneBuilder() {
        // clone() lands here, so this method must not call it.
        return (ImageRequestBuilder2<TranscodeType>) super.clone();
    }

}
