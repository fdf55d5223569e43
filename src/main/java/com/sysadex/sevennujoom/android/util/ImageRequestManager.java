/*
 * Extends Glide's RequestManager so that the builders it hands out are ImageRequestBuilder2 and
 * the options it stores are AppRequestOptions. The overridden base methods forward to typed
 * methods that call the super versions and cast. as(Class) is routed to asType, which constructs
 * ImageRequestBuilder2 directly, and the casts in the other typed methods hold only when the base
 * methods build through that as(Class). setRequestOptions converts any plain options before
 * storing them.
 */
package com.sysadex.sevennujoom.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Typed subclass of Glide's RequestManager. The casts in the methods below throw ClassCastException if the base returns
 * a builder other than ImageRequestBuilder2.
 */
public class ImageRequestManager extends RequestManager {

    // Base-type overrides delegate to the typed variants declared below.
    @Override
    public RequestBuilder as(Class c) {
        // Overriding as(Class) sends every request for a builder of a given class to asType.
        return asType(c);
    }

    @Override
    public RequestBuilder load(Object o) {
        return loadDrawable(o);
    }

    @Override
    public RequestBuilder download(Object o) {
        return downloadFile(o);
    }

    @Override
    public RequestBuilder asBitmap() {
        return asBitmapRequest();
    }

    @Override
    public RequestBuilder asGif() {
        return asGifRequest();
    }

    @Override
    public RequestBuilder asDrawable() {
        return asDrawableRequest();
    }

    @Override
    public RequestBuilder asFile() {
        return asFileRequest();
    }

    @Override
    public RequestBuilder downloadOnly() {
        return asDownloadOnlyRequest();
    }

    /**
     * Passes Glide, lifecycle and tree node straight to RequestManager, and the manager adds no
     * state of its own.
     */
    public ImageRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode requestTracker ){
        super(glide,lifecycle,requestTracker);
    }


    /**
     * The only place in this class that constructs a builder. It uses the package-private
     * constructor with the glide field inherited from RequestManager and this manager.
     */
    public <ResourceType> ImageRequestBuilder2<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder2<>(glide, this, resourceClass);
    }


    public ImageRequestBuilder2<Bitmap> asBitmapRequest() {
        return (ImageRequestBuilder2<Bitmap>) super.asBitmap();
    }


    public ImageRequestBuilder2<GifDrawable> asGifRequest() {
        return (ImageRequestBuilder2<GifDrawable>) super.asGif();
    }


    public ImageRequestBuilder2<Drawable> asDrawableRequest() {
        return (ImageRequestBuilder2<Drawable>) super.asDrawable();
    }


    /**
     * Returns a Drawable builder with the model loaded, and the load(Object) override sends every
     * model here.
     */
    public ImageRequestBuilder2<Drawable> loadDrawable(Object model) {
        return (ImageRequestBuilder2<Drawable>) super.load(model);
    }


    public ImageRequestBuilder2<File> asFileRequest() {
        return (ImageRequestBuilder2<File>) super.asFile();
    }


    /**
     * Returns a File builder for downloading the model, and the download(Object) override sends
     * every call here.
     */
    public ImageRequestBuilder2<File> downloadFile(Object model) {
        return (ImageRequestBuilder2<File>) super.download(model);
    }


    public ImageRequestBuilder2<File> asDownloadOnlyRequest() {
        return (ImageRequestBuilder2<File>) super.downloadOnly();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options reaching super.setRequestOptions are always AppRequestOptions: anything else is first copied
        // into a new AppRequestOptions.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyOptions(requestOptions));
        }
    }

}
